/*
 * Renders each book order as a card with a status badge and delete icon, cabinet name and slot
 * text, borrow and return counts, and up to three cover previews. convert works in a fixed order.
 * It resets the three preview views and wires the delete icon to the DelOrder callback. It then
 * picks the badge inside a try, whose catch handles orders with no end time that parses. Finally
 * it fills the text, then collects photos and draws the first three. Rows are marked not
 * recyclable, so views hidden here are not carried over to another order, and dateToStamp turns
 * the slot date and end time into epoch milliseconds for the badge rules.
 */
package com.example.bookadmin.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bookadmin.R;
import com.example.bookadmin.bean.BookOrder;
import com.example.bookadmin.bean.Date_find;
import com.example.bookadmin.bean.NewOrder;
import com.example.bookadmin.bean.OrderCase;
import com.example.bookadmin.bean.OrderId;
import com.example.bookadmin.bean.PhotoEntity;
import com.example.bookadmin.tools.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewNMyOrderAdapter extends SimpleAdapter<BookOrder> {
    private Activity mActivity;
    /**
     * Set through setDelOrder; while it is null, tapping the delete icon does nothing.
     */
    private DelOrder delOrder;

    public NewNMyOrderAdapter(Activity activity, List<BookOrder> datas) {
        super(activity, R.layout.item_newnorder, datas);
        this.mActivity = activity;
    }

    public void setDelOrder(DelOrder delOrder) {
        this.delOrder = delOrder;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final BookOrder bookOrder, int position) {
        viewHolder.setIsRecyclable(false);
        SimpleDraweeView draweeView1 = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view1);
        SimpleDraweeView draweeView2 = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view2);
        SimpleDraweeView draweeView3 = (SimpleDraweeView) viewHolder.getView(R.id.drawee_view3);
        // Each bind starts with all three preview tiles visible; tiles left without a photo below
        // stay visible with no URI set here.
        draweeView1.setVisibility(View.VISIBLE);
        draweeView2.setVisibility(View.VISIBLE);
        draweeView3.setVisibility(View.VISIBLE);
        //书籍标签
        final ImageView ivTag1 = viewHolder.getImageView(R.id.iv_tag1);
        final ImageView ivTag2 = viewHolder.getImageView(R.id.iv_tag2);
        final ImageView ivTag3 = viewHolder.getImageView(R.id.iv_tag3);
        //这是订单的状态
        final ImageView order_sattus = viewHolder.getImageView(R.id.order_status);
        final ImageView ivDel = viewHolder.getImageView(R.id.iv_del);
        // The listener captures this row's bookOrder, so the callback receives the order bound to
        // this card.
        ivDel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delOrder != null) {
                    delOrder.isDel(bookOrder);
                }
            }
        });
        try {
            // The end time string must fit the pattern in dateToStamp, e.g. "2020-01-02 18:00:00".
            // An order with no cabinet slot booked has no end time, and like one that does not
            // parse it takes the catch below.
            String endTimeStr = bookOrder.getOrderCase() == null ? ""
                    : bookOrder.getOrderCase().getCu_date() + " " + bookOrder.getOrderCase().getLt_endtime();
            // endtime is epoch milliseconds read in the device's default time zone, since
            // dateToStamp's format sets no zone.
            long endtime = dateToStamp(endTimeStr);
            // Codes with no case here, such as "3", leave the badge at its layout default and the
            // delete icon visible.
            switch (bookOrder.getOrderId().getIl_code()) {
                case "0":
                    // yun_time is scaled by 1000 to compare in milliseconds with endtime, e.g.
                    // 1,000 becomes 1,000,000. If that moment is after the slot end, the timeout
                    // badge shows. Otherwise both badge and delete icon are hidden, so the card
                    // offers no delete.
                    long current1 = bookOrder.getOrderCase().getYun_time() * 1000L;
                    if (current1 > endtime) {
                        order_sattus.setImageResource(R.drawable.order_timeout);
                    } else {
                        order_sattus.setVisibility(View.GONE);
                        ivDel.setVisibility(View.GONE);
                    }
                    break;
                case "5":
                    //未归还完毕
                    order_sattus.setImageResource(R.drawable.no_return);
                    break;
                case "6":
                    //未完全归还
                    order_sattus.setImageResource(R.drawable.no_bufen_return);
                    break;
                case "1":
                    //取消的订单
                    order_sattus.setImageResource(R.drawable.quit_order);
                    break;
                case "2":
                    //订单已完成
                    order_sattus.setImageResource(R.drawable.complete);
                    break;
                case "4":
                    // The completed badge shows only when more than 86,400,000 ms (24 × 60 × 60 ×
                    // 1000, one day) have passed after the slot end. For example, 30 hours past
                    // shows it, while 20 hours past hides both badge and delete icon. The product
                    // fits in an int, so it does not overflow before the long comparison.
                    long current2 = bookOrder.getOrderCase().getYun_time() * 1000L;
                    //如果超过一天了，显示完成
                    if ((current2 - endtime) > 24*60*60*1000) {
                        order_sattus.setImageResource(R.drawable.complete);
                    } else {
                        order_sattus.setVisibility(View.GONE);
                        ivDel.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (ParseException e) {
            LogUtils.i("时间转换异常=="+e.toString());
            // Reached for an order with no cabinet slot or an end time that does not parse; only
            // code "1" then gets its badge, and every other code hides the delete icon and keeps
            // the badge as laid out.
            if ("1".equals(bookOrder.getOrderId().getIl_code())) {
                //取消的订单
                order_sattus.setImageResource(R.drawable.quit_order);
            } else {
                ivDel.setVisibility(View.GONE);
            }

            e.printStackTrace();
        }
        OrderId orderId = bookOrder.getOrderId();
        // This card shows il_name for the cabinet, where the row adapter shows il_id.
        viewHolder.getTextView(R.id.tv_cu_case).setText(orderId.getIl_name());
        OrderCase orderCase = bookOrder.getOrderCase();
        if (orderCase != null) {
            viewHolder.getTextView(R.id.tv_cu_date).setText(orderCase.getCu_date());
            viewHolder.getTextView(R.id.tv_cu_time).setText(orderCase.getLt_starttime() + "---" + orderCase.getLt_endtime());
        } else {
            viewHolder.getTextView(R.id.tv_cu_date).setText("书柜未预约");
            viewHolder.getTextView(R.id.tv_cu_time).setText("");
        }
        //这里需要显示预览图,并且图片 1,2,3
        List<PhotoEntity> photoList = new ArrayList<>();
        int outCount = 0;
        int inCount = 0;
        String datePhoto;
        PhotoEntity photoEntity;
        List<NewOrder> outNeworders = bookOrder.getOutNewOrders();
        if (outNeworders != null && outNeworders.size() > 0) {
            // Each outgoing entry adds one photo for its date_find cover, if present, plus one per
            // string in its photo list, and each adds one to outCount. For example, an entry with
            // a cover and two extra photos adds 3 to both, so the count tallies photos rather than
            // entries.
            for (NewOrder newOrder : outNeworders) {
                Date_find date_find = newOrder.getDate_find();
                if (date_find != null) {
                    datePhoto = date_find.getBs_photo();
                    photoEntity = new PhotoEntity();
                    photoEntity.setPhoto(datePhoto);
                    photoEntity.setType("1");
                    photoList.add(photoEntity);
                    outCount++;
                }
                List<String> photos = newOrder.getPhoto();
                if (photos != null && photos.size() > 0) {
                    for (String strPhoto : photos) {
                        photoEntity = new PhotoEntity();
                        photoEntity.setPhoto(strPhoto);
                        photoEntity.setType("1");
                        photoList.add(photoEntity);
                        outCount++;
                    }
                }

            }
        }

        List<NewOrder> inNeworders = bookOrder.getInNewOrders();
        if (inNeworders != null && inNeworders.size() > 0) {
            // Same rules as the outgoing loop, tagging "2" and counting into inCount.
            for (NewOrder newOrder : inNeworders) {
                Date_find date_find = newOrder.getDate_find();
                if (date_find != null) {
                    datePhoto = date_find.getBs_photo();
                    photoEntity = new PhotoEntity();
                    photoEntity.setPhoto(datePhoto);
                    photoEntity.setType("2");
                    photoList.add(photoEntity);
                    inCount++;
                }
                List<String> photos = newOrder.getPhoto();
                if (photos != null && photos.size() > 0) {
                    for (String strPhoto : photos) {
                        photoEntity = new PhotoEntity();
                        photoEntity.setPhoto(strPhoto);
                        photoEntity.setType("2");
                        photoList.add(photoEntity);
                        inCount++;
                    }
                }

            }
        }
        // A zero count hides its label; otherwise it reads e.g. "借书3本" for three outgoing photos.
        if (outCount == 0) {
            viewHolder.getTextView(R.id.tv_out).setVisibility(View.GONE);
        } else {
            viewHolder.getTextView(R.id.tv_out).setText("借书"+outCount+"本");
        }
        if (inCount == 0) {
            viewHolder.getTextView(R.id.tv_in).setVisibility(View.GONE);
        } else {
            viewHolder.getTextView(R.id.tv_in).setText("还书"+inCount+"本");
        }
        // Only indexes 0 to 2 are drawn, so with five photos the last two are dropped, and with
        // one photo only the first tile and its tag are set. Each URL is a fixed host prefix plus
        // the stored photo path.
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                if (i == 0) {
                    draweeView1.setAspectRatio(0.7f);
                    draweeView1.setImageURI(Uri.parse("https://www.shelfhost.example" +photoList.get(i).getPhoto()));
                    if (photoList.get(i).getType().equals("1")) {
                        ivTag1.setImageResource(R.drawable.out_book);
                    } else {
                        ivTag1.setImageResource(R.drawable.in_book);
                    }
                } else if (i == 1) {
                    draweeView2.setAspectRatio(0.7f);
                    draweeView2.setImageURI(Uri.parse("https://www.shelfhost.example" +photoList.get(i).getPhoto()));
                    if (photoList.get(i).getType().equals("1")) {
                        ivTag2.setImageResource(R.drawable.out_book);
                    } else {
                        ivTag2.setImageResource(R.drawable.in_book);
                    }
                } else if (i == 2) {
                    draweeView3.setAspectRatio(0.7f);
                    draweeView3.setImageURI(Uri.parse("https://www.shelfhost.example" +photoList.get(i).getPhoto()));
                    if (photoList.get(i).getType().equals("1")) {
                        ivTag3.setImageResource(R.drawable.out_book);
                    } else {
                        ivTag3.setImageResource(R.drawable.in_book);
                    }
                }
            }
        }
        TextView tvIsPay = viewHolder.getTextView(R.id.tv_is_pay);
        // The pay label is made visible only when both the order code and il_pay are "0"; it is
        // not hidden here, so other orders show the layout's default visibility.
        if ("0".equals(bookOrder.getOrderId().getIl_code()) && "0".equals(bookOrder.getOrderId().getIl_pay())) {
            tvIsPay.setVisibility(View.VISIBLE);
        }
    }

    /*
   * 将时间转换为时间戳
   */
    public static long dateToStamp(String s) throws ParseException {
        //将创建一个带时间的format对象用于解析带空格的日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // parse throws ParseException when the text does not start with the pattern, e.g. an empty
        // string, and is lenient by default, so a field out of range such as minute 75 rolls over
        // instead of failing.
        Date date = simpleDateFormat.parse(s);
        // Milliseconds since the epoch, the unit convert compares against yun_time times 1000.
        long ts = date.getTime();
        return ts;
    }

    /**
     * Callback for the delete icon, receiving the whole order bound to the tapped card.
     */
    public interface DelOrder {
        void isDel(BookOrder bookOrder);
    }

}
