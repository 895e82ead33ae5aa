/*
 * Shows a placed order's goods, address and totals, and lets the user cancel the order, view its
 * logistics or confirm receipt. onCreate inflates the header and footer into the list, then
 * getOrderDetails fetches the order by the "order_code" extra. Its success stores payInfo and
 * address and calls refreshUI, which fills every view and switches controls by order_status.
 * Cancelling goes through OkCancelOrderActivity, and a RESULT_OK return runs cancelOrder, which
 * closes the screen. Accepting goods re-fetches the details. The cancel, logistics and accept
 * actions read payInfo, so they depend on the first fetch having succeeded.
 */
package com.bm.easterstreet.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.base.BMBaseAdapter;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.foundation.HomeInfoActy;
import com.bm.foundation.OkCancelOrderActivity;
import com.bm.foundation.PayActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {

    /** 返回按钮 */
    private ImageView back;
    /** 标题 */
    private TextView title;
    /** 右按钮 */
    private TextView rightButton;
    // 主布局的列表

    ListView mlistView;

    /**
     * Both are inflated in initView and attached to the list as header and footer views, so
     * address, totals and buttons scroll together with the goods rows.
     */
    LinearLayout headerLayout;
    LinearLayout footerLayout;

    // header布局的控件
    LinearLayout chooseAddressLayout;
    LinearLayout noAddressLayout;

    TextView name, adress, phone_no;

    // footer布局的控件
    TextView deliveryText;
    TextView couponButton;
    TextView deliveryFeeText;
    TextView totalfee_gopay;

    /**
     * add_ly (the total row) and the button row are shown one or the other, depending on
     * order_status in refreshUI.
     */
    RelativeLayout totalLayout;
    RelativeLayout buttonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gopay_main);

        initView();
        getOrderDetails();
    }

    /**
     * Joins province, city, district and street with single spaces, e.g. "P C D Street". A missing
     * key throws at that point, so views not yet set keep their old text.
     */
    void refreshAddress(JSONObject address) {
        try {
            name.setText(address.getString("shipping_name"));
            String adr = address.getString("shipping_province") + " "
                    + address.getString("shipping_city") + " "
                    + address.getString("shipping_district") + " "
                    + address.getString("shipping_address");
            adress.setText("地址    " + adr);
            phone_no.setText(address.getString("shipping_tel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "shipping_address" object from the confirm reply, read by refreshUI and commitOrder.
     */
    JSONObject address;

    /**
     * 初始化view
     */
    private void initView() {

        back = (ImageView) findViewById(R.id.back_button);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("确认订单信息");
        rightButton = (TextView) findViewById(R.id.rightbutton);
        rightButton.setOnClickListener(this);
        rightButton.setText("取消订单");
        rightButton.setVisibility(View.VISIBLE);

        mlistView = (ListView) findViewById(R.id.mlist);

        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gopay_main_header, null);
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gopay_main_footer_order_details, null);

        // Header and footer are added here, before refreshUI sets the adapter, which is the order
        // older Android versions require.
        mlistView.addHeaderView(headerLayout);
        mlistView.addFooterView(footerLayout);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With header and footer added, the list wraps the adapter, so position 0 is the
                // header. Header and footer rows added this way report null data, and the null
                // check skips them.
                JSONObject data = (JSONObject) adapterView.getAdapter().getItem(i);
                if (data != null) {
                    Intent intent = new Intent(OrderDetailsActivity.this, HomeInfoActy.class);
                    intent.putExtra("goods_id", data.optString("goods_id"));
                    startActivity(intent);
                }
            }
        });

        chooseAddressLayout = (LinearLayout) headerLayout.findViewById(R.id.chooseaddress);
        noAddressLayout = (LinearLayout) headerLayout.findViewById(R.id.noaddress);

        name = (TextView) headerLayout.findViewById(R.id.name);
        adress = (TextView) headerLayout.findViewById(R.id.address);
        phone_no = (TextView) headerLayout.findViewById(R.id.phone);

        deliveryText = (TextView) footerLayout.findViewById(R.id.delivery_text);
        couponButton = (TextView) footerLayout.findViewById(R.id.coupon_button);
        deliveryFeeText = (TextView) footerLayout.findViewById(R.id.deliver_fee_text);
        totalfee_gopay = (TextView) footerLayout.findViewById(R.id.totalfee_gopay);

        totalLayout = (RelativeLayout) footerLayout.findViewById(R.id.add_ly);
        buttonLayout = (RelativeLayout) footerLayout.findViewById(R.id.button_layout);

        deliveryPicker = new OptionsPickerView<DeliveryInfo>(this);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.delivery_text:
                deliveryPicker.show();
                break;

            // Request code 0 sends the confirmation result back to onActivityResult.
            case R.id.rightbutton:
                intent = new Intent(this, OkCancelOrderActivity.class);
                intent.putExtra("order_code", payInfo.optJSONObject("order_data").optString("order_code"));
                startActivityForResult(intent, 0);
                break;

            case R.id.view_logistic_button: // 查看物流
                intent = new Intent(this, LogisticActivity.class);
                intent.putExtra("order_id", payInfo.optJSONObject("order_data").optString("order_id"));
                startActivity(intent);
                break;

            case R.id.accept_button: // 验收货物
                acceptGoods();
                break;

            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK return cancels the order, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            cancelOrder();
        }
    }

    /**
     * Unlike acceptGoods and cancelOrder, the base parameters come from
     * EasterStreetObject.createParams. If "data" or "shipping_address" is missing, refreshUI is
     * skipped, and payInfo may already hold the new object. Errors are not reported.
     */
    void getOrderDetails() {
        Map<String, String> params = EasterStreetObject.createParams();
        params.put("order_code", getIntent().getStringExtra("order_code"));


        final String url = AppUtils.getApiURL("order", "confirm");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int id, JSONObject data) {
                try {
                    payInfo = data.getJSONObject("data");
                    address = payInfo.getJSONObject("shipping_address");
                    refreshUI(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int id, String err) {

            }
        }, 1);
    }

    void acceptGoods() { // 验收货物
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", UserInfo.getInstance().tokenId);
        params.put("order_code", payInfo.optJSONObject("order_data").optString("order_code"));

        String url = AppUtils.getApiURL("order", "buyorder/complete");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int id, JSONObject data) {
                // Re-fetching redraws the screen with the status the server now holds.
                getOrderDetails();
            }

            @Override
            public void error(int id, String err) {
                ToastUtil.showLong(OrderDetailsActivity.this, err);
            }
        }, 0);
    }

    void cancelOrder() { // 取消订单
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", UserInfo.getInstance().tokenId);
        params.put("order_code", payInfo.optJSONObject("order_data").optString("order_code"));

        String url = AppUtils.getApiURL("order", "buyorder/cancel");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int id, JSONObject data) {
                // A successful cancel closes this screen.
                finish();
            }

            @Override
            public void error(int id, String err) {
                ToastUtil.showLong(OrderDetailsActivity.this, err);
            }
        }, 0);
    }

    /**
     * Posts the address id, the delivery id when one is set, and the note text. On success it
     * opens PayActivity with order_id and order_code and closes this screen. A lookup failure
     * leaves that extra unset, but PayActivity still starts.
     */
    void commitOrder() {
        EditText noticeField = (EditText) footerLayout.findViewById(R.id.notice_field);

        Map<String, String> params = EasterStreetObject.createParams();
        try {
            params.put("address_id", address.getString("address_id"));
            if (delivery != null)
                params.put("deliv_id", delivery.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("message", noticeField.getText().toString());

        String url = AppUtils.getApiURL("cart", "placeorder");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int id, JSONObject data) {
                Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
                try {
                    intent.putExtra("order_id", data.getJSONObject("order_data").getString("order_id"));
                    intent.putExtra("order_code", data.getJSONObject("data").getString("order_code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void error(int id, String err) {

            }
        }, 1);

    }

    JSONObject delivery;

    OptionsPickerView<DeliveryInfo> deliveryPicker;
    JSONObject payInfo;

    /**
     * Wraps one delivery option. The picker label is its "name", or an empty string when that
     * field is absent.
     */
    static class DeliveryInfo {
        public JSONObject data;

        public String getPickerViewText() {
            return data.optString("name");
        }
    }

    /**
     * Fills header, goods list and footer from payInfo. Any JSONException thrown outside the inner
     * try blocks stops the rest of the method, so later views keep their previous state.
     */
    void refreshUI(int id) {
        refreshAddress(address);

        try {
            mlistView.setAdapter(new CartAdapter(this, payInfo.getJSONArray("order_goods"), R.layout.item_topay));

            totalfee_gopay.setText("￥" + payInfo.getJSONObject("order_data").getString("payment_total"));

            EditText noticeField = (EditText) footerLayout.findViewById(R.id.notice_field);
            // The note is read-only here and shows the stored message.
            noticeField.setEnabled(false);
            String message = payInfo.optJSONObject("order_data").optString("message");
            noticeField.setHint("");
            // optString turns a JSON null into the text "null", so that case leaves the field
            // empty.
            if (!message.equals("null"))
                noticeField.setText(message);

            deliveryFeeText.setText("运费    ￥" + payInfo.getJSONObject("order_data").getString("deliv_fee"));

            String delivId = payInfo.getJSONObject("order_data").getString("deliv_id");
            // "0" means no delivery method was chosen. Otherwise the "deliver" array is scanned
            // for a matching id, e.g. deliv_id "3" matches {"id":"3","name":...}. If nothing
            // matches, the text is left unchanged.
            if (delivId.equals("0")) {
                deliveryText.setText("未选择配送方式");
            } else
                try {
                    for (int i = 0; i < payInfo.getJSONArray("deliver").length(); i++) {
                        JSONObject data = payInfo.getJSONArray("deliver").getJSONObject(i);
                        if (data.getString("id").equals(delivId)) {
                            deliveryText.setText(data.getString("name"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            String couponId = payInfo.getJSONObject("order_data").getString("coupon_id");
            // Same lookup against the "coupon" array, except that JSON errors here are ignored
            // without logging.
            if (couponId.equals("0")) {
                couponButton.setText("未选择优惠券");
            } else
                try {
                    for (int i = 0; i < payInfo.getJSONArray("coupon").length(); i++) {
                        JSONObject data = payInfo.getJSONArray("coupon").getJSONObject(i);
                        if (data.getString("id").equals(couponId)) {
                            couponButton.setText(data.getString("coupon_name"));
                            break;
                        }
                    }
                } catch (JSONException ignored) {
                }

            // optInt yields 0 when the status is missing, which falls into the non-5 branch and
            // hides the cancel button.
            int orderStatus = payInfo.optJSONObject("order_data").optInt("order_status");

            // Cancelling is offered only for status 1.
            if (orderStatus != 1)
                rightButton.setVisibility(View.INVISIBLE);

            // Status 5 hides add_ly, shows the total in totalfee_text instead, and wires the
            // logistics and accept buttons. Every other status hides the button layout and shows add_ly.
            if (orderStatus == 5) {
                totalLayout.setVisibility(View.GONE);
                findViewById(R.id.view_logistic_button).setOnClickListener(this);
                findViewById(R.id.accept_button).setOnClickListener(this);

                TextView totalText=(TextView)footerLayout.findViewById(R.id.totalfee_text);
                totalText.setText("￥"+payInfo.getJSONObject("order_data").getString("payment_total"));
            } else {
                buttonLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one goods row: a "￥" price, the image, the name and a quantity such as "x2".
     */
    class CartAdapter extends BMBaseAdapter {

        public CartAdapter(Context context, JSONArray arrays, int layoutId) {
            super(context, arrays, layoutId);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = super.getView(i, convertView, viewGroup);

            TextView goods_descrip = (TextView) view.findViewById(R.id.product_descrp);
            TextView price = (TextView) view.findViewById(R.id.product_price);
            ImageView img = (ImageView) view.findViewById(R.id.product_img);
            TextView goods_count = (TextView) view.findViewById(R.id.product_num);
            TextView parametersText = (TextView) view.findViewById(R.id.parameters);

            JSONObject data = getItem(i);

            // A missing key stops the remaining setters in this block only.
            try {
                price.setText("￥" + data.getString("price"));
                Util.displayImage(data.getString("goods_image"), img);
                goods_descrip.setText(data.getString("goods_name"));
                goods_count.setText("x" + data.getString("quantity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Size and colour are added separately, e.g. size "M" and colour "Red" give "尺码：M
            // 颜色: Red". A missing size keeps just the label, and the colour is still appended.
            String parameters = "尺码：";
            try {
                parameters += data.getString("goods_size");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                parameters += "    颜色: " + data.getString("goods_color");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            parametersText.setText(parameters);

            return view;
        }
    }
}
