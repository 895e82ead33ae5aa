/*
 * Builds the account page and keeps its header in step with the session. On each resume, a
 * logged-in user's profile is fetched from the user/persondata API. The response fills the
 * username label, keeps push_notify in `push` and stores the Alipay account on the UserInfo
 * singleton. A failed fetch logs the session out. Each tappable row or icon goes through
 * checkLogin, which sends a logged-out user to the login screen instead of the target activity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.easterstreet.homepage.MessageActivity;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.easterstreet.order.BuyOrderMainActivity;
import com.bm.easterstreet.order.DepositOrderActivity;
import com.bm.easterstreet.order.SaleOrderMainActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener{	

	/**
	 * Root inflated in onCreateView; initView looks up every child from it, so it must run after
	 * inflation.
	 */
	private View view;
	private RelativeLayout my_foot_lay,revive_money_lay,address_manager_lay,safe_manager_lay;
	private ImageView photo_img,config_img,messageButton;
    private LinearLayout buy_order_lay,sale_order_lay,post_order_lay;
    TextView userNameText;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login screen refreshes the header without
		// recreating the fragment.
		if(UserInfo.getInstance().getHasLoggedIn()==true){
		    getUserInfo();
		}
		else
		{
			userNameText.setText("未登录");
		}
	}
	
	/**
	 * Returns false after launching the login screen when no session exists. Every onClick case
	 * starts its target only on true, so a logged-out tap opens login and never the target.
	 */
	boolean checkLogin(){
	       if(!UserInfo.getInstance().getHasLoggedIn()){
	            Intent intent = new Intent(getActivity(),LoginMothedActivity.class);
	            startActivity(intent);
	            return false;
	        }            
	        return true;
	}
	
	/**
	 * push_notify value from the last profile response that parsed that far; null until then, and
	 * passed to MoreActivity as the "push" extra.
	 */
	String push;
	
	/**
	 * Posts the fixed sid and the current token; the callback receives the request id 0 passed as
	 * the last argument.
	 */
	void getUserInfo(){
		
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid","revivalst");
        params.put("token",UserInfo.getInstance().tokenId);

        String url=AppUtils.getApiURL("user", "persondata");
        
        VolleyHttpClient.post(url, params, new BMResponseCallback(){

            @Override
            public void done(int what, JSONObject response) {
            	
                try {
                	// getString throws JSONException on a missing key. The catch then skips the
                	// rest of the block, so a missing username leaves push and alipayAccount
                	// unchanged.
                	userNameText.setText(response.getJSONObject("data").getString("username"));
                	String gender=response.getJSONObject("data").getString("gender");
                	if(gender==null||gender.equals("")){
                		
                	}
                	
                	push=response.getJSONObject("data").getString("push_notify");
                    // optString returns an empty string rather than throwing when "zhifubao" is
                    // absent.
                    UserInfo.getInstance().alipayAccount= response.getJSONObject("data").optString("zhifubao");

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
               
            }

            @Override
            public void error(int what, String errorMsg) {
            	// Any request failure is treated as a dead session: the label is reset, logout
            	// runs with no-op callbacks, and the server message is toasted.
            	userNameText.setText("未登录");
            	
            	UserInfo.getInstance().logout(new BMResponseCallback(){

					@Override
					public void done(int what, JSONObject response) {
						
					}

					@Override
					public void error(int what, String errorMsg) {
						
					}});
				ToastUtil.show(getActivity(), errorMsg, Toast.LENGTH_LONG);
            }

        },0);
		
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.my_fragment_main, null);
		// Assigned here, before onResume reads it in either branch.
		userNameText=(TextView)view.findViewById(R.id.tv_clent_left_menu_username);
		initView();
		return view;
	}
	
	/**
	 * Registers this fragment as the listener for all nine views, so every tap ends up in
	 * onClick's switch.
	 */
	private void initView() {
		buy_order_lay = (LinearLayout) view.findViewById(R.id.buy_order_lay);
		sale_order_lay= (LinearLayout) view.findViewById(R.id.sale_order_lay);
		post_order_lay= (LinearLayout) view.findViewById(R.id.post_order_lay);
		
		buy_order_lay.setOnClickListener(this);
		sale_order_lay.setOnClickListener(this);
		post_order_lay.setOnClickListener(this);
		
		my_foot_lay = (RelativeLayout) view.findViewById(R.id.my_foot_lay);
		revive_money_lay = (RelativeLayout) view.findViewById(R.id.revive_money_lay);
		address_manager_lay = (RelativeLayout) view.findViewById(R.id.address_manager_lay);
		safe_manager_lay = (RelativeLayout) view.findViewById(R.id.safe_manager_lay);
		
		my_foot_lay.setOnClickListener(this);
		revive_money_lay.setOnClickListener(this);
		address_manager_lay.setOnClickListener(this);
		safe_manager_lay.setOnClickListener(this);
		
		photo_img = (ImageView) view.findViewById(R.id.photo_img);
		photo_img.setOnClickListener(this);
		config_img = (ImageView) view.findViewById(R.id.config);
		config_img.setOnClickListener(this);
		
		messageButton = (ImageView) view.findViewById(R.id.message_button);
		messageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.buy_order_lay:

			if(checkLogin()){
			    intent = new Intent(getActivity(),BuyOrderMainActivity.class);
	            startActivity(intent);
			}
			
            break;
		case R.id.sale_order_lay:
            if(checkLogin()){
            intent = new Intent(getActivity(),SaleOrderMainActivity.class);
            startActivity(intent);
            }
            break;
		case R.id.post_order_lay:
            if(checkLogin()){
                intent = new Intent(getActivity(),DepositOrderActivity.class);
                startActivity(intent);
            }
            break;
		case R.id.my_foot_lay:
		     if(checkLogin()){
                 intent = new Intent(getActivity(),MyFootActivity.class);
                 startActivity(intent);
             }
			break;
		case R.id.address_manager_lay:
			if(checkLogin()){
				intent = new Intent(getActivity(),AdressManageActy.class);
                startActivity(intent);
			}
			break;
		case R.id.revive_money_lay:
			if(checkLogin()){
			    intent = new Intent(getActivity(),MyReviveMoneyActivity.class);
                startActivity(intent);
			}
			break;
		case R.id.safe_manager_lay:
			if(checkLogin()){
				intent = new Intent(getActivity(),SecureActivity.class);
                startActivity(intent);
			}
			break;
		case R.id.photo_img:
			if(checkLogin()){
			intent = new Intent(getActivity(),UserActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.config:
			if(checkLogin()){
			intent = new Intent(getActivity(),MoreActivity.class);
			// May be null if the profile request has not yet set push.
			intent.putExtra("push", push);
			startActivity(intent);
			}
			break;
		case R.id.message_button:
		     if(checkLogin()){
                 intent = new Intent(getActivity(),MessageActivity.class);
                 startActivity(intent);
		     }
	        break;
		default:
			break;
		}
	}


}
