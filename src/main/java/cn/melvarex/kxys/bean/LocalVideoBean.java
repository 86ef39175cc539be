/*
 * Carries one MediaStore video's id, paths, name, size, date and duration, and implements
 * Parcelable so it can travel as an Intent extra. writeToParcel and the Parcel constructor handle
 * the fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package cn.melvarex.kxys.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地视频 (MediaStore), passed back as the "video" extra.
 */
public class LocalVideoBean implements Parcelable {

    /**
     * MediaStore id.
     */
    public int id;
    /**
     * 视频文件路径.
     */
    public String filePath;
    /**
     * 缩略图路径.
     */
    public String thumbPath;
    /**
     * 文件名.
     */
    public String name;
    /**
     * 大小, bytes.
     */
    public long size;
    /**
     * 拍摄时间, ms.
     */
    public long date;
    /**
     * 时长, ms.
     */
    public long duration;

    public LocalVideoBean(int id, String filePath, String thumbPath, String name, long size, long date, long duration) {
        this.id = id;
        this.filePath = filePath;
        this.thumbPath = thumbPath;
        this.name = name;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, three strings, then three longs. A
     * new field has to be added to both methods in step, or every later value shifts.
     */
    protected LocalVideoBean(Parcel in) {
        id = in.readInt();
        filePath = in.readString();
        thumbPath = in.readString();
        name = in.readString();
        size = in.readLong();
        date = in.readLong();
        duration = in.readLong();
    }

    /**
     * Parcelable needs a static field with this name; Android looks it up to rebuild the object.
     */
    public static final Creator<LocalVideoBean> CREATOR = new Creator<LocalVideoBean>() {
        @Override
        public LocalVideoBean createFromParcel(Parcel in) {
            return new LocalVideoBean(in);
        }

        @Override
        public LocalVideoBean[] newArray(int size) {
            return new LocalVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(filePath);
        dest.writeString(thumbPath);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeLong(duration);
    }
}
