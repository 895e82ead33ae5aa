/*
 * Builds an order-confirmation screen: a ListView shows the cart items from a JSON payload, with
 * an inflated header for the delivery address and a footer for delivery method, coupon, fees, a
 * note field and the submit button. onCreate wires the views through initView, renders the payload
 * passed in the "payinfo" extra through refreshUI, then requests the default address. The address
 * can later be replaced by the result of the address manager. The chosen address, delivery and
 * coupon JSON objects are kept in fields that commitOrder reads when posting the order, and a
 * successful post hands the returned order ids to PayActivity and closes this screen.
 */
package com.bm.foundation;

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
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.BaseAdapter.CommonAdapter;
import com.bm.BaseAdapter.ViewHolder;
import com.bm.base.BMBaseAdapter;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */

public class GopayActy extends Activity implements View.OnClickListener {
    private ImageView back;
    TextView name, adress, phone_no;
    private TextView title;
    LinearLayout headerLayout, footerLayout, chooseAddressLayout, noAddressLayout;
    ListView mlistView;
    /**
     * payInfo holds the confirmation data that refreshUI renders; delivery and coupon stay null
     * until the user picks one; address stays null until the server or the address manager
     * supplies one, and while it is null submission is refused.
     */
    JSONObject payInfo, coupon, delivery, address;
    ImageView backButton;
    TextView totalfee_gopay, discountText, deliveryFeeText,
            deliveryText, couponButton, editAdress;
    /**
     * Both pickers are created once in initView; every refreshUI call replaces their option lists
     * and selection listeners.
     */
    OptionsPickerView<DeliveryInfo> deliveryPicker;
    OptionsPickerView<CouponInfo> couponPicker;

    private TextView doPay;

    /**
     * Re-fetches the confirmation data from cart/orderconfirm and re-renders with it; if the
     * response has no "data" object, the previous payInfo and screen stay as they were.
     */
    void getPayInfo() {
        Map<String, String> params = EasterStreetObject
                .createParams();
        String url = AppUtils.getApiURL("cart",
                "orderconfirm");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                try {
                    payInfo = response.getJSONObject("data");
                    // The field is assigned before refreshUI because refreshUI reads payInfo
                    // itself rather than taking it as a parameter.
                    refreshUI(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, String errorMsg) {
                ToastUtil.show(GopayActy.this, errorMsg,
                        Toast.LENGTH_LONG);
            }
        }, 1);
    }

    /**
     * Posts the order to cart/placeorder. Precondition: address is non-null, which onClick checks
     * before calling this.
     */
    void commitOrder() {
        EditText noticeField = (EditText) footerLayout
                .findViewById(R.id.notice_field);
        Map<String, String> params = EasterStreetObject
                .createParams();
        try {
            // If address_id is missing, the JSONException skips the rest of this block, so
            // deliv_id and coupon_id are left out too, and the request is still sent.
            params.put("address_id", address.getString("address_id"));
            // deliv_id and coupon_id are sent only when the user made a choice in the matching
            // picker; otherwise the key is absent from the request.
            if (delivery != null) {
                params.put("deliv_id", delivery.getString("id"));
            }
            if (coupon != null) {
                params.put("coupon_id", coupon.getString("id"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The note comes from the footer's field and is sent as an empty string when nothing was
        // typed.
        params.put("message", noticeField.getText().toString());
        String url = AppUtils.getApiURL("cart",
                "placeorder");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int what, JSONObject response) {
                Intent intent = new Intent(GopayActy.this, PayActivity.class);
                try {
                    // Both ids must be present before PayActivity starts; if either is missing,
                    // the server's "msg" is shown instead and this screen stays open.
                    intent.putExtra("order_id", response.getJSONObject("data").getString("order_id"));
                    intent.putExtra("order_code", response.getJSONObject("data").getString("order_code"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(GopayActy.this, response.optString("msg"), Toast.LENGTH_LONG);
                    return;
                }
                startActivity(intent);
                // Finishing here means going back from the payment screen does not return to this
                // confirmation screen.
                finish();
            }

            @Override
            public void error(int what, String errorMsg) {
                ToastUtil.show(GopayActy.this, errorMsg, Toast.LENGTH_LONG);
            }
        }, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gopay_main);
        initView();
        try {
            // The caller must pass the confirmation JSON as a string extra named "payinfo"; if it
            // fails to parse, nothing is rendered from it.
            payInfo = new JSONObject(getIntent().getStringExtra("payinfo"));
            refreshUI(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The default address is requested separately after the first render, so the list can
        // appear before the address does.
        getAddress();

    }

    /**
     * Asks my/choiceaddress for the user's default address; adressCallback handles the reply.
     */
    void getAddress() {
        Map<String, String> params = EasterStreetObject.createParams();
        String url = AppUtils.getApiURL("my", "choiceaddress");
        VolleyHttpClient.post(url, params, adressCallback, 1);
    }

    /**
     * If the reply has no "data" object, the no-address prompt is shown and address stays null, so
     * submission is refused until an address is chosen.
     */
    BMResponseCallback adressCallback = new BMResponseCallback() {
        @Override
        public void done(int what, JSONObject response) {
            try {
                address = response.getJSONObject("data");
                refreshAddress(address);
            } catch (JSONException e) {
                e.printStackTrace();
                noAddressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void error(int what, String error) {
            ToastUtil.show(GopayActy.this, error, Toast.LENGTH_LONG);
        }
    };

    /**
     * Hides the no-address prompt, then tries two address formats in order. The first joins
     * province, city, district and detail with spaces. The second puts address_general directly
     * before address_detail and, when all its keys exist, overwrites the first's text. A missing
     * key stops only its own block. Example: with only the four first-format keys present, the
     * line reads "地址    " plus those four values joined with spaces, and the second block stops at
     * address_general without changing it.
     */
    void refreshAddress(JSONObject address) {
        noAddressLayout.setVisibility(View.GONE);
        try {
            name.setText(address.getString("name"));
            String text = address.getString("province_name") + " " + address.getString("city_name") + " "
                    + address.getString("district_name") + " " + address.getString("address_detail");
            adress.setText("地址    " + text);
            phone_no.setText(address.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            name.setText(address.getString("name"));
            String text = address.getString("address_general") + address.getString("address_detail");
            adress.setText("地址    " + text);
            phone_no.setText(address.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Header and footer are inflated detached and added before any adapter is set; older platform
     * versions reject headers added after setAdapter. Most controls are then looked up inside
     * these two layouts, not the activity layout.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back_button);
        title = (TextView) findViewById(R.id.title);
        title.setText("确认订单信息");
        mlistView = (ListView) findViewById(R.id.mlist);
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.gopay_main_header, null);
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.gopay_main_footer, null);
        mlistView.addHeaderView(headerLayout);
        mlistView.addFooterView(footerLayout);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // parent.getAdapter() is the list's header-wrapping adapter, so the position,
                // which counts the header row, still maps to the right cart item.
                JSONObject obj = (JSONObject) parent.getAdapter().getItem(position);
                if (obj == null) // the header and footer rows have no item
                    return;
                Intent intent = new Intent(GopayActy.this, HomeInfoActy.class);
                intent.putExtra("goods_id", obj.optString("goods_id"));
                startActivity(intent);

            }
        });

        doPay = (TextView) footerLayout.findViewById(R.id.commit_pay);
        doPay.setOnClickListener(this);

        chooseAddressLayout = (LinearLayout) headerLayout.findViewById(R.id.chooseaddress);
        chooseAddressLayout.setOnClickListener(this);

        noAddressLayout = (LinearLayout) headerLayout.findViewById(R.id.noaddress);

        name = (TextView) headerLayout.findViewById(R.id.name);
        adress = (TextView) headerLayout.findViewById(R.id.address);
        phone_no = (TextView) headerLayout.findViewById(R.id.phone);


        deliveryText = (TextView) footerLayout.findViewById(R.id.delivery_text);
        deliveryText.setOnClickListener(this);

        couponButton = (TextView) footerLayout.findViewById(R.id.coupon_layout);
        couponButton.setOnClickListener(this);
        discountText = (TextView) footerLayout
                .findViewById(R.id.discount_text);
        deliveryFeeText = (TextView) footerLayout
                .findViewById(R.id.deliver_fee_text);
        totalfee_gopay = (TextView) footerLayout
                .findViewById(R.id.totalfee_gopay);

        // The pickers start empty; refreshUI fills them.
        deliveryPicker = new OptionsPickerView<DeliveryInfo>(this);
        couponPicker = new OptionsPickerView<CouponInfo>(this);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; every id handled here was given this listener in initView.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.coupon_layout:
                couponPicker.show();
                break;
            case R.id.commit_pay:
                // commitOrder reads address_id from address, so a missing address is reported
                // instead of submitted.
                if (address == null) {
                    ToastUtil.show(this, "请选择收货地址", Toast.LENGTH_LONG);
                } else {
                    commitOrder();
                }
                break;
            case R.id.delivery_text:
                deliveryPicker.show();
                break;
            case R.id.chooseaddress:
                Intent intent = new Intent(this, AdressManageActy.class);
                intent.putExtra("mode", AdressManageActy.SelectMode);
                // Opens the address manager in selection mode; onActivityResult does not check the
                // request code.
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used, and the manager must return the chosen address as a
        // JSON string extra named "address".
        if (resultCode == RESULT_OK) {
            try {
                address = new JSONObject(data.getStringExtra("address"));
                refreshAddress(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders payInfo: it sets a new CartAdapter over cart_items, sets the totals from
     * "calculate", and rebuilds both pickers from "deliver" and "coupon". A missing key in the
     * outer block stops everything after it. The inner try keeps a picker failure from undoing the
     * fee texts already set.
     */
    void refreshUI(int tag) {
        try {
            mlistView.setAdapter(new CartAdapter(this, payInfo
                    .getJSONArray("cart_items"), R.layout.item_topay));
            totalfee_gopay.setText("￥"
                    + payInfo.getJSONObject("calculate").getString(
                    "payment_total"));
            String discount = payInfo.getJSONObject("calculate").getString(
                    "discount");
            // discount is parsed as an integer: "0" hides the text, and "5", for example, shows
            // "己优惠5元".
            if (Integer.parseInt(discount) == 0) {
                discountText.setVisibility(View.GONE);
            } else {
                discountText.setText("己优惠" + discount + "元");
            }
            deliveryFeeText.setText("运费    ￥"
                    + payInfo.getJSONObject("calculate").getString("deliv_fee"));

            // These lists are captured by the listeners below, so each listener indexes into the
            // lists built by the same refreshUI call.
            ArrayList<DeliveryInfo> deliveries = new ArrayList<GopayActy.DeliveryInfo>();
            ArrayList<CouponInfo> coupons = new ArrayList<GopayActy.CouponInfo>();

            try {
                for (int i = 0; i < payInfo.getJSONArray("deliver").length(); i++) {
                    JSONObject d = payInfo.getJSONArray("deliver").getJSONObject(i);
                    DeliveryInfo info = new DeliveryInfo();
                    info.data = d;
                    deliveries.add(info);
                }
                for (int i = 0; i < payInfo.getJSONArray("coupon").length(); i++) {
                    JSONObject d = payInfo.getJSONArray("coupon").getJSONObject(i);
                    CouponInfo info = new CouponInfo();
                    info.data = d;
                    coupons.add(info);
                }
                deliveryPicker.setPicker(deliveries);
                deliveryPicker.setCyclic(false);

                deliveryPicker
                        .setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                                        int options3) {
                                if (deliveries.isEmpty()) // an empty picker has nothing to confirm
                                    return;
                                // options1 is the selected index in this single-level picker, so
                                // it indexes deliveries directly.
                                delivery = deliveries.get(options1).data;
                                try {
                                    deliveryText.setText(delivery.getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                couponPicker.setPicker(coupons);
                couponPicker.setCyclic(false);

                couponPicker
                        .setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                                        int options3) {
                                // The same empty-list guard as the delivery picker, so confirming
                                // an empty coupon picker changes nothing.
                                if (coupons.size() > 0) {
                                    coupon = coupons.get(options1).data;
                                    try {
                                        couponButton.setText(coupon.getString("coupon_name"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one coupon JSON object as a picker option; the label comes from optString, so it is
     * empty when coupon_name is missing.
     */
    static class CouponInfo {
        public JSONObject data;

        public String getPickerViewText() {
            return data.optString("coupon_name");
        }
    }

    /**
     * Wraps one delivery JSON object as a picker option, labelled by its "name", or empty when
     * that key is missing.
     */
    static class DeliveryInfo {
        public JSONObject data;

        public String getPickerViewText() {
            return data.optString("name");
        }

    }

    /**
     * The base class supplies the row view and item lookup; getView fills each row from the item's
     * nested "goods" object plus its top-level quantity.
     */
    class CartAdapter extends BMBaseAdapter {

        public CartAdapter(Context context, JSONArray items, int layout) {
            super(context, items, layout);
        }

        @Override
        public View getView(int index, View conventView, ViewGroup group) {
            View view = super.getView(index, conventView, group);

            TextView goods_descrip = (TextView) view
                    .findViewById(R.id.product_descrp);
            TextView price = (TextView) view.findViewById(R.id.product_price);

            ImageView img = (ImageView) view.findViewById(R.id.product_img);

            TextView goods_count = (TextView) view.findViewById(R.id.product_num);

            TextView parametersText = (TextView) view.findViewById(R.id.parameters);

            JSONObject goods = getItem(index);
            // One missing key stops the rest of this block. For example, a missing goods_image
            // leaves the name and quantity unset for that row.
            try {
                price.setText("￥" + goods.getJSONObject("goods").getString("price"));
                Util.displayImage(goods.getJSONObject("goods").getString("goods_image"), img);
                goods_descrip.setText(goods.getJSONObject("goods").getString("goods_name"));
                goods_count.setText("x" + goods.getString("quantity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Size and colour are appended in separate tries, so one missing value does not drop
            // the other. For example, size "M" with no colour gives "尺码：M".
            String parameters = "尺码：";
            try {
                parameters += goods.getJSONObject("goods").getString("size_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                parameters += "    颜色: " + goods.getJSONObject("goods").getString("color_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            parametersText.setText(parameters);


            return view;
        }
    }

    /**
     * Fills item_topay-style rows from string maps keyed name, price, quantity and image_default,
     * adding a "元" suffix to the price and a "数量" prefix to the quantity.
     */
    class ListViewAdapter extends CommonAdapter<Map<String, String>> {

        public ListViewAdapter(Context context, List<Map<String, String>> data,
                               int itemLayoutId) {

            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Map<String, String> item) {
            helper.setText(R.id.product_descrp, item.get("name"));
            helper.setText(R.id.product_price, item.get("price") + "元");
            helper.setText(R.id.product_num, "数量" + item.get("quantity"));
            helper.setImg(R.id.product_img, item.get("image_default"));

        }
    }
}
