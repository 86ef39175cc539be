/*
 * Generic response holder pairing a numeric code with a payload of type T.
 */
package cn.melvarex.kxys.base;

public class BaseModel<T> {

    public int code;
    public T data;
}
