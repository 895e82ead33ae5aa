/*
 * Shows the logistics entries of one order as a list. On creation it configures the title, back
 * button and layout, binds the list, then posts the session token and the "order_id" extra from
 * the launching Intent to the order logistics API. A success reply fills the list from its "data"
 * array, and a failure shows the server message as a long toast.
 */
package com.bm.easterstreet.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BMBaseAdapter;
import com.bm.base.TitledActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class LogisticActivity extends TitledActivity {

    @Override
    protected void onCreateBM(Bundle savedInstanceState) {
        showBackButton = true;
        title = "查看物流";
        layout = R.layout.activity_logistic;
        super.onCreateBM(savedInstanceState);

        logisticList = (ListView) findViewById(R.id.logistic_list);

        getLogistic();
    }

    @Override
    public void refreshUI(int what) {

    }

    ListView logisticList;

    void getLogistic() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        params.put("token", UserInfo.getInstance().tokenId);
        params.put("order_id", getIntent().getStringExtra("order_id"));

        String url = AppUtils.getApiURL("order", "logistics");
        VolleyHttpClient.post(url, params, new BMResponseCallback() {
            @Override
            public void done(int id, JSONObject data) {
                // Each row reuses the item_second_category layout, and only its name_text is
                // rewritten with the entry's "content" field. optString gives an empty string when
                // the field is absent.
                logisticList.setAdapter(new BMBaseAdapter(LogisticActivity.this, data.optJSONArray("data"), R.layout.item_second_category) {
                    @Override
                    public View getView(int i, View convertView, ViewGroup viewGroup) {
                        View view = super.getView(i, convertView, viewGroup);

                        TextView nameText = (TextView) view.findViewById(R.id.name_text);
                        nameText.setText(getItem(i).optString("content"));

                        return view;
                    }
                });
            }

            @Override
            public void error(int id, String err) {
                // The toast uses the context from ContextUtil instead of this activity.
                ToastUtil.show(ContextUtil.getInstance().getContext(), err, Toast.LENGTH_LONG);
            }
        }, 0);


    }
}
