/*
 * Shows a list of order records as RecyclerView rows on an order center screen. Each row gets an
 * avatar, price, pay time, order number and a bar of up to four action labels. The text and
 * visibility of those labels depend on order_type, serve_status and whether the given user's
 * users_id equals the order's public_users_info.id. setList replaces or extends the backing list
 * and redraws; getDataCount and bindHolder read that list for the base adapter. Taps on the row
 * open a detail screen, and taps on twoTv, threeTv and foreTv are passed to the constructor's
 * MyOnClickListener with a view id and the bean. Holders are recycled, so any view a branch leaves
 * untouched keeps what an earlier binding set.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.OrderCenterBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;

import com.hyphenate.easeui.model.EaseUserInfo;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter whose data and tap routing come from its caller. The base class drives binding through
 * getDataCount, createHolder and bindHolder.
 */
public class OrderCenterAdapter extends BaseRefreshAdapter {
    /**
     * Used for string resources, the app version name and starting activities from taps.
     */
    private final Context mContext;
    /**
     * Stays null until the first setList call, and getDataCount reports zero rows until then.
     */
    private List<OrderCenterBean> orderList;
    /**
     * Receives taps on the twoTv, threeTv and foreTv action labels, each with its layout id and
     * the tapped order.
     */
    private MyOnClickListener mOnClickListener;
    /**
     * Its users_id is compared with each order's public_users_info.id to choose which side's
     * avatar, labels and actions a row shows. Its nickname, avatar and hx_username also fill the
     * local end of a chat.
     */
    private UserInfoBean userInfoBean;

    public OrderCenterAdapter(Context context, MyOnClickListener listener, UserInfoBean userInfoBean) {
        super(context);
        mContext = context;
        mOnClickListener = listener;
        this.userInfoBean = userInfoBean;
        // Created empty here.
        countDownMap = new SparseArray<>();
    }

    private long updateTime;

    public void setGetTime(long time) {
        updateTime = time;
    }

    /**
     * When isLoadMore is true, the page is appended to the current list, so list must be non-null
     * or addAll throws. If no list has been set yet, the page is dropped and no rows are added.
     * When isLoadMore is false, the caller's list object itself becomes the backing list, not a
     * copy. A later append therefore also grows that caller-owned list.
     */
    public void setList(boolean isLoadMore, List<OrderCenterBean> list) {
        if (isLoadMore) {
            if (orderList != null) {
                orderList.addAll(list);
            }
        } else {
            orderList = list;
        }
        // Redraws every row in both cases, including after an append, rather than notifying only
        // the inserted range.
        notifyDataSetChanged();
    }


    @Override
    protected int getDataCount() {
        // Treats a missing list as empty, so the base adapter shows no data rows before the first
        // setList.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for correct layout params but does not attach. RecyclerView
        // attaches the row itself. mInflater is inherited from the base adapter.
        return new MyViewHolder(mInflater.inflate(R.layout.item_order_center, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder vh, final int position) {
        // A null holder is skipped, so nothing is bound for that position.
        if (vh == null) {
            return;
        }
        final MyViewHolder myViewHolder = (MyViewHolder) vh;
        // Only the first row shows the top spacer view. Both branches are needed because a
        // recycled holder from position 0 can be rebound at position 1, which must hide it again.
        if (position == 0) {
            myViewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.topView.setVisibility(View.GONE);
        }
        // position must be below getDataCount. A null entry returns early, leaving everything
        // except topView as the recycled holder last showed it.
        final OrderCenterBean orderCenterBean = orderList.get(position);
        if (orderCenterBean == null) {
            return;
        }

        // Shows the other party's avatar. If the user's id equals public_users_info.id, the
        // teacher's avatar is loaded; otherwise the public user's avatar is. Both info objects
        // must be non-null for this and for every later side check.
        if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
            GlideImageLoader.getInstance().loadImageOptions(orderCenterBean.teacher_users_info.avatar, myViewHolder.headImg);
        } else {
            GlideImageLoader.getInstance().loadImageOptions(orderCenterBean.public_users_info.avatar, myViewHolder.headImg);
        }
        // Prefixes the price with the currency symbol resource; for example, pay_price 88 is shown
        // as the symbol followed by 88.
        myViewHolder.moneyTv.setText(mContext.getString(R.string.main_money_symbol) + orderCenterBean.pay_price);
        myViewHolder.payTimeTv.setText("交易时间：" + orderCenterBean.pay_time);
        // Reward orders (type 20) never show the action bar or timeTv, always read as completed,
        // and open the reward detail screen on a row tap. The nameTv label names the teacher or
        // the customer depending on the side.
        if (orderCenterBean.order_type == 20) {//打赏
            myViewHolder.bottomLy.setVisibility(View.GONE);
            myViewHolder.timeTv.setVisibility(View.GONE);
            if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                myViewHolder.nameTv.setText("打赏技师：" + orderCenterBean.teacher_users_info.nickname);
            } else {
                myViewHolder.nameTv.setText("打赏客户：" + orderCenterBean.public_users_info.nickname);
            }
            myViewHolder.statusTv.setText("已完成");
            myViewHolder.orderNoTv.setText("打赏订单编号：" + orderCenterBean.order_no);
            // Joins product_name and reward_num with an asterisk; for example, product name X with
            // reward_num 3 shows X*3.
            myViewHolder.projectTv.setText("打        赏：" + orderCenterBean.product_name + "*" + orderCenterBean.reward_num);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startRewardDetailActivity(mContext, orderCenterBean.order_no, false, null);
                }
            });
        } else if (orderCenterBean.order_type == 10) {//服务订单
            myViewHolder.timeTv.setVisibility(View.GONE);
            if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                myViewHolder.nameTv.setText("服务技师：" + orderCenterBean.teacher_users_info.nickname);
                // The chat label text differs by side: the public user is offered a chat with the
                // teacher, and the other side a chat with the customer.
                myViewHolder.chatTv.setText(R.string.order_chat_teacher);
            } else {
                myViewHolder.nameTv.setText("服务客户：" + orderCenterBean.public_users_info.nickname);
                myViewHolder.chatTv.setText(R.string.order_chat_user);
            }

            myViewHolder.orderNoTv.setText("服务订单编号：" + orderCenterBean.order_no);
            myViewHolder.projectTv.setText("服务项目：" + orderCenterBean.product_name);
            // A row tap opens the order detail screen by order_no. Each bind installs a fresh
            // listener, so a recycled row never opens the previous order.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startOrderDetailActivity(mContext, orderCenterBean.order_no);
                }
            });
            // serve_status selects which action labels show and what they say. A status outside 1
            // to 10 matches no case, so the bar keeps its recycled state except where the block
            // after the switch overrides it.
            switch (orderCenterBean.serve_status) {
                // Status 1 (waiting for acceptance): the public side gets only a cancel label on
                // threeTv. The other side gets twoTv, threeTv and foreTv with both dividers,
                // foreTv reading as accept.
                case 1://待接单
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    myViewHolder.statusTv.setText("待接单");
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.threeTv.setText("取消订单");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        // The chat label and its divider line1 are shown together, and only when
                        // the teacher's chatting_status is 1. Any other value hides both.
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        myViewHolder.twoTv.setText("修改酒店");
                        myViewHolder.threeTv.setText("更换技师");
                        myViewHolder.foreTv.setText("接单");
                        myViewHolder.twoTv.setVisibility(View.VISIBLE);
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.line2.setVisibility(View.VISIBLE);
                        myViewHolder.line3.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setVisibility(View.VISIBLE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Statuses 2, 3 and 4 bind identically as closed. All action labels and dividers
                // are hidden, and the bar stays only when chatting_status is not 0 so the chat
                // label can show alone. line1 stays hidden even then.
                case 2://交易关闭
                    myViewHolder.statusTv.setText("交易关闭");
                    myViewHolder.line1.setVisibility(View.GONE);
                    myViewHolder.line2.setVisibility(View.GONE);
                    myViewHolder.line3.setVisibility(View.GONE);
                    myViewHolder.twoTv.setVisibility(View.GONE);
                    myViewHolder.threeTv.setVisibility(View.GONE);
                    myViewHolder.foreTv.setVisibility(View.GONE);
                    if (orderCenterBean.teacher_users_info.chatting_status == 0) {
                        myViewHolder.bottomLy.setVisibility(View.GONE);
                        myViewHolder.chatTv.setVisibility(View.GONE);
                    } else {
                        myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                        myViewHolder.chatTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3://交易关闭
                    myViewHolder.statusTv.setText("交易关闭");
                    myViewHolder.line1.setVisibility(View.GONE);
                    myViewHolder.line2.setVisibility(View.GONE);
                    myViewHolder.line3.setVisibility(View.GONE);
                    myViewHolder.twoTv.setVisibility(View.GONE);
                    myViewHolder.threeTv.setVisibility(View.GONE);
                    myViewHolder.foreTv.setVisibility(View.GONE);
                    if (orderCenterBean.teacher_users_info.chatting_status == 0) {
                        myViewHolder.bottomLy.setVisibility(View.GONE);
                        myViewHolder.chatTv.setVisibility(View.GONE);
                    } else {
                        myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                        myViewHolder.chatTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4://交易关闭
                    myViewHolder.statusTv.setText("交易关闭");
                    myViewHolder.line1.setVisibility(View.GONE);
                    myViewHolder.line2.setVisibility(View.GONE);
                    myViewHolder.line3.setVisibility(View.GONE);
                    myViewHolder.twoTv.setVisibility(View.GONE);
                    myViewHolder.threeTv.setVisibility(View.GONE);
                    myViewHolder.foreTv.setVisibility(View.GONE);
                    if (orderCenterBean.teacher_users_info.chatting_status == 0) {
                        myViewHolder.bottomLy.setVisibility(View.GONE);
                        myViewHolder.chatTv.setVisibility(View.GONE);
                    } else {
                        myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                        myViewHolder.chatTv.setVisibility(View.VISIBLE);
                    }
                    break;
                // Status 5 (accepted): the public side gets cancel on threeTv and an urge label on
                // foreTv, separated by line3. The other side gets modify-hotel, change-teacher and
                // a depart label on foreTv.
                case 5://已接单
                    myViewHolder.statusTv.setText("已接单");
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.threeTv.setText("取消订单");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setText("催单");
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        myViewHolder.twoTv.setText("修改酒店");
                        myViewHolder.threeTv.setText("更换技师");
                        myViewHolder.foreTv.setText("出发");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.VISIBLE);
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.line2.setVisibility(View.VISIBLE);
                        myViewHolder.line3.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setVisibility(View.VISIBLE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Status 6 (departed): the public side matches status 5. The other side shows
                // twoTv and an arrived label on threeTv with only line2 between them, and foreTv
                // is hidden.
                case 6://已出发
                    myViewHolder.statusTv.setText("已出发");
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.threeTv.setText("取消订单");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setText("催单");
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        myViewHolder.twoTv.setText("修改酒店");
                        myViewHolder.threeTv.setText("到达");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.VISIBLE);
                        myViewHolder.line2.setVisibility(View.VISIBLE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Status 7 (arrived): both sides show a single threeTv action. It is cancel for
                // the public side and start-service for the other side, with twoTv, foreTv and
                // both right dividers hidden.
                case 7://已到达
                    myViewHolder.statusTv.setText("已到达");
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.threeTv.setText("取消订单");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        myViewHolder.threeTv.setText("开始服务");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Status 8 (in service): the public side gets end-early on threeTv and extend on
                // foreTv with line3. The other side has every action label and divider hidden,
                // keeping the bar only for the chat label when chatting_status is 1.
                case 8://服务中
                    myViewHolder.statusTv.setText("服务中");
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.threeTv.setText("提前结束");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setText("续钟");
                        myViewHolder.foreTv.setVisibility(View.VISIBLE);
                        myViewHolder.line3.setVisibility(View.VISIBLE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        myViewHolder.threeTv.setText("开始服务");
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.threeTv.setVisibility(View.GONE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.line1.setVisibility(View.GONE);
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                        } else {
                            // With no label left to show, the whole bar is removed for this side.
                            myViewHolder.bottomLy.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Status 9 (completed): shared setup shows only the review label on threeTv. The
                // per-side branches then decide chat visibility, and for the non-public side
                // is_survey decides whether the review label stays.
                case 9://已完成
                    myViewHolder.statusTv.setText("已完成");
                    myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                    myViewHolder.threeTv.setText("评价");
                    myViewHolder.threeTv.setVisibility(View.VISIBLE);
                    myViewHolder.foreTv.setVisibility(View.GONE);
                    myViewHolder.line3.setVisibility(View.GONE);
                    myViewHolder.twoTv.setVisibility(View.GONE);
                    myViewHolder.line2.setVisibility(View.GONE);

                    // The public side keeps the review label; chat follows chatting_status as in
                    // the other statuses.
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                            myViewHolder.chatTv.setVisibility(View.VISIBLE);
                            myViewHolder.line1.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.chatTv.setVisibility(View.GONE);
                            myViewHolder.line1.setVisibility(View.GONE);
                        }
                    } else {
                        // is_survey 0 means the non-public side has not reviewed yet, so the
                        // review label stays. A nonzero value hides it and shows the chat label
                        // without line1, or drops the bar when chat is off.
                        if (orderCenterBean.is_survey == 0) {
                            if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                                myViewHolder.chatTv.setVisibility(View.VISIBLE);
                                myViewHolder.line1.setVisibility(View.VISIBLE);
                            } else {
                                myViewHolder.chatTv.setVisibility(View.GONE);
                                myViewHolder.line1.setVisibility(View.GONE);
                            }
                        } else {//您已对该技师进行评价
                            myViewHolder.threeTv.setVisibility(View.GONE);
                            if (orderCenterBean.teacher_users_info.chatting_status == 1) {
                                myViewHolder.chatTv.setVisibility(View.VISIBLE);
                                myViewHolder.line1.setVisibility(View.GONE);
                            } else {
                                myViewHolder.bottomLy.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Status 10 (reviewed): the public side shows the reviewed status with no bar at
                // all. The other side shows completed with a review label and hidden chat, and
                // drops both the label and the bar once is_survey is 1.
                case 10://已评价
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        myViewHolder.statusTv.setText("已评价");
                        myViewHolder.bottomLy.setVisibility(View.GONE);
                    } else {
                        myViewHolder.statusTv.setText("已完成");
                        myViewHolder.bottomLy.setVisibility(View.VISIBLE);
                        myViewHolder.threeTv.setText("评价");
                        myViewHolder.threeTv.setVisibility(View.VISIBLE);
                        myViewHolder.foreTv.setVisibility(View.GONE);
                        myViewHolder.line3.setVisibility(View.GONE);
                        myViewHolder.twoTv.setVisibility(View.GONE);
                        myViewHolder.line2.setVisibility(View.GONE);
                        myViewHolder.chatTv.setVisibility(View.GONE);
                        myViewHolder.line1.setVisibility(View.GONE);
                        if (orderCenterBean.is_survey == 1) {
                            myViewHolder.threeTv.setVisibility(View.GONE);
                            myViewHolder.bottomLy.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // This must run after the switch because it overrides it. For the non-public side,
            // chat and its divider are always hidden, and the bar is removed for statuses 2, 3, 4
            // and 8, and for 9 once reviewed, whatever the switch chose.
            if (orderCenterBean.public_users_info.id != userInfoBean.users_id) {
                myViewHolder.chatTv.setVisibility(View.GONE);
                myViewHolder.line1.setVisibility(View.GONE);
                // As an example, a non-public row at status 9 with is_survey 1 loses its bar here,
                // while the same row with is_survey 0 keeps the bar with the review label, since
                // chat was just hidden.
                if (orderCenterBean.serve_status == 2 || orderCenterBean.serve_status == 3 || orderCenterBean.serve_status == 4 || orderCenterBean.serve_status == 8
                        || (orderCenterBean.serve_status == 9 && orderCenterBean.is_survey != 0)) {
                    myViewHolder.bottomLy.setVisibility(View.GONE);
                }
            }
            // The same layout id reaches the listener whatever the label currently says. For
            // example, foreTv reads as accept at status 1 for the non-public side but as urge at
            // status 5 for the public side. The listener must therefore check serve_status and
            // side itself, using the bean passed with the id.
            myViewHolder.foreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderCenterBean != null) {
                        mOnClickListener.onClick(R.id.item_order_center_fore, orderCenterBean);
                    }
                }
            });
            // Passes the tapped bean with threeTv's id; its meaning (cancel, arrived, start
            // service, end early or review) depends on status and side as set above.
            myViewHolder.threeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(R.id.item_order_center_three, orderCenterBean);
                }
            });
            // twoTv is shown only to the non-public side at statuses 1, 5 and 6, where it reads as
            // modify-hotel.
            myViewHolder.twoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(R.id.item_order_center_two, orderCenterBean);
                }
            });
            // throttleFirst lets the first tap in each one-second window through and drops the
            // rest. For example, taps at 0 ms and 400 ms open one screen, and a tap at 1100 ms
            // opens another. A new subscription is made on chatTv at every bind.
            RxView.clicks(myViewHolder.chatTv).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // When the global setting's chat_type is 2, any chat tap opens a web
                            // support page instead. Its URL is onlineUrl followed by the user's
                            // users_id, the fixed app_type segment and the app version name.
                            if (GlobleBeanManager.getInstance().getGlobleSettingBean().chat_type == 2) {
                                ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id + "/app_type/Android/version/" + SystemUtil.getAppVersionName(mContext), "在线客服");
                                return;
                            }
                            // Only filled on the non-public path below, where it describes the
                            // public user as the chat peer.
                            EaseUserInfo userInfo = new EaseUserInfo();
                            if (orderCenterBean != null) {
                                // The public side chats with the teacher. An empty teacher
                                // hx_username shows a toast and opens nothing.
                                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                                    if (TextUtils.isEmpty(orderCenterBean.teacher_users_info.hx_username)) {
                                        ToastUtil.showToast(R.string.teacher_no_chat);
                                        return;
                                    }
                                    // Describes the local end of the chat from the given user's
                                    // nickname, avatar and hx_username, then passes it with the
                                    // teacher as the peer.
                                    EaseUserInfo cur_userInfo = new EaseUserInfo();
                                    cur_userInfo.nickname = userInfoBean.nickname;
                                    cur_userInfo.avatar = userInfoBean.avatar;
                                    cur_userInfo.hx_username = userInfoBean.hx_username;

                                    EaseUserInfo userInfo2 = new EaseUserInfo();
                                    userInfo2.nickname = orderCenterBean.teacher_users_info.nickname;
                                    userInfo2.avatar = orderCenterBean.teacher_users_info.avatar;
                                    // A non-empty hx_kefu string replaces the teacher's own
                                    // hx_username as the chat target. instanceof is false for
                                    // null, so a null hx_kefu falls back to hx_username.
                                    if (orderCenterBean.teacher_users_info.hx_kefu instanceof String && orderCenterBean.teacher_users_info.hx_kefu.length() > 0) {
                                        userInfo2.hx_username = orderCenterBean.teacher_users_info.hx_kefu;
                                    } else {
                                        userInfo2.hx_username = orderCenterBean.teacher_users_info.hx_username;
                                    }
                                    ActivityUtil.gotoChatActivity(mContext, userInfo2, cur_userInfo);
                                } else {
                                    // The other side chats with the public user and needs that
                                    // user's hx_username. Otherwise a toast is shown instead of
                                    // opening the chat.
                                    if (!TextUtils.isEmpty(orderCenterBean.public_users_info.hx_username)) {
                                        userInfo.nickname = orderCenterBean.public_users_info.nickname;
                                        userInfo.avatar = orderCenterBean.public_users_info.avatar;
                                        userInfo.hx_username = orderCenterBean.public_users_info.hx_username;
                                        // Uses the overload that takes the peer's hx_username
                                        // string together with the peer's info object.
                                        ActivityUtil.gotoChatActivity(mContext, orderCenterBean.public_users_info.hx_username, userInfo);
                                    } else {
                                        ToastUtil.showToast(R.string.user_no_chat);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Looks up every row view once per inflated row so that each bind only sets text and
     * visibility.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View topView;
        private MyCircleImageView headImg;
        private TextView projectTv;
        private TextView nameTv;
        private TextView moneyTv;
        private TextView timeTv;
        private TextView payTimeTv;
        private TextView statusTv;
        private TextView orderNoTv;
        private TextView chatTv;
        private TextView twoTv;
        private TextView threeTv;
        private TextView foreTv;
        private View bottomLy;
        private View line1;
        private View line2;
        private View line3;

        public CountDownTimer countDownTimer;
        public MyViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.item_order_center_view);
            headImg = (MyCircleImageView) itemView.findViewById(R.id.item_order_center_head);
            projectTv = (TextView) itemView.findViewById(R.id.item_order_center_project);
            nameTv = (TextView) itemView.findViewById(R.id.item_order_center_user);
            moneyTv = (TextView) itemView.findViewById(R.id.item_order_center_money);
            timeTv = (TextView) itemView.findViewById(R.id.item_order_center_time);
            payTimeTv = (TextView) itemView.findViewById(R.id.item_order_center_pay_time);
            statusTv = (TextView) itemView.findViewById(R.id.item_order_center_status);
            orderNoTv = (TextView) itemView.findViewById(R.id.item_order_center_no);
            // The chat label sits in the layout's one slot, so the bar's label slots are one
            // (chat), two, three and fore. line1 is always toggled together with chatTv.
            chatTv = (TextView) itemView.findViewById(R.id.item_order_center_one);
            twoTv = (TextView) itemView.findViewById(R.id.item_order_center_two);
            threeTv = (TextView) itemView.findViewById(R.id.item_order_center_three);
            foreTv = (TextView) itemView.findViewById(R.id.item_order_center_fore);
            // bottomLy is the container of the whole action bar; hiding it removes all labels and
            // dividers at once.
            bottomLy = itemView.findViewById(R.id.item_order_center_bottom);
            line1 = itemView.findViewById(R.id.item_order_line1);
            line2 = itemView.findViewById(R.id.item_order_line2);
            line3 = itemView.findViewById(R.id.item_order_line3);
        }

    }

    private SparseArray<CountDownTimer> countDownMap;
}
