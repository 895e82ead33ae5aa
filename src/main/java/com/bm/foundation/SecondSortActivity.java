/*
 * Shows a second-level category picker laid out as ten fixed rows, where row 0 is kept as a header
 * and rows 1 to 9 take the categories fetched from the shopping service. When the fetch succeeds,
 * refreshUI stores the list, wires click handlers onto every row's type and value labels, and
 * shows one row per category. Tapping a type label in rows 1 to 9 highlights it and fills the
 * value labels with the child categories of that row's category. Tapping a value label highlights
 * that value. Row positions and list indexes differ by one throughout, so row n reads
 * secondCategoryList.get(n-1).
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.Entity.Category;
import com.bm.Entity.ChildCategory;
import com.bm.functionModule.login.ReviveUser;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.util.ToastUtil;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.entity.CategoryResult;

import java.util.ArrayList;

import me.garsalix.easterstreet.R;

/**
 * 二次分类列表
 * 
 * */
public class SecondSortActivity extends Activity  implements View.OnClickListener{
	
	/**
	 * Set only when the fetch succeeds. Click handlers are registered in that same step, so no
	 * label tap reaches this list while it is still unset.
	 */
	private ArrayList<Category>secondCategoryList;
	/**
	 * Holds the ten rows lay_1 to lay_10 in order, so index 0 is the header row. Several loops
	 * assume exactly ten entries.
	 */
	private  ArrayList<RelativeLayout>rowList;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_sort);
		initView();
		
		// The request runs asynchronously, and until its callback fires the row labels have no
		// click handlers.
		requestData_secondCategory();
		
	}
	
	private void initView(){
		
		rowList = new ArrayList<RelativeLayout>();
		rowList.add((RelativeLayout)findViewById(R.id.lay_1));
		rowList.add((RelativeLayout)findViewById(R.id.lay_2));
		rowList.add((RelativeLayout)findViewById(R.id.lay_3));
		rowList.add((RelativeLayout)findViewById(R.id.lay_4));
		rowList.add((RelativeLayout)findViewById(R.id.lay_5));
		rowList.add((RelativeLayout)findViewById(R.id.lay_6));
		rowList.add((RelativeLayout)findViewById(R.id.lay_7));
		rowList.add((RelativeLayout)findViewById(R.id.lay_8));
		rowList.add((RelativeLayout)findViewById(R.id.lay_9));
		rowList.add((RelativeLayout)findViewById(R.id.lay_10));
		
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		switch(vId){
		case R.id.cancel_share:
			finish();
			break;
		default:
		    break;
		}
		
	}
	
	/**
	 * 获取二级分类进行赋值
	 */
	private void requestData_secondCategory(){
		// Uses the session id and token kept in ReviveUser's static fields, and the result arrives
		// in sencondCategoryCallback.
		ShoppingMailService.getInstance().getSecondCategory(ReviveUser.sid,ReviveUser.token,sencondCategoryCallback);
	}
	
    /**
     * 获取二级分类后界面刷新
     */
	ServiceResponseCallback<CategoryResult>sencondCategoryCallback=new ServiceResponseCallback<CategoryResult>(){
        @Override
		public void done(int what,CategoryResult response) {
			response.data.toString();
			refreshUI(response.data);
			
		}
		
		@Override
		public void error(int what,String error) {
			// On failure only a toast is shown, so the rows stay as the layout defined them and
			// get no click handlers.
			ToastUtil.show(SecondSortActivity.this, "获取二级分类列表失败!", Toast.LENGTH_LONG);
			
		}
    };
    
    /**
     * 用接口得来的二级分类数据进行赋值
     * @param list
     */
    private void refreshUI(ArrayList<Category> list){
    	this.secondCategoryList=list;
    	
    	// Runs on each successful response, and each new listener replaces the old one on its
    	// label.
    	registerOnClickListener();//注册事件监听器
    	
    	int count=secondCategoryList.size();//接口要求显示的二级列表数量
		showRow(count);//显示顺序index前几行
    }
    
    /**
     * 注册事件监听器
     */
    private void registerOnClickListener(){
    	// i follows rowList order, so each listener carries its row position, including 0 for the
    	// header row, which the listener ignores.
    	int i=0;
    	for(RelativeLayout rl:rowList){
    		TextView type_tv=(TextView)rl.findViewById(R.id.type_tv);
    		type_tv.setOnClickListener(new OnClickGoodsCharacter(i));
    		
    		TextView value_tv=(TextView)rl.findViewById(R.id.value_tv);
    		value_tv.setOnClickListener(new OnClickGoodsCharacter(i));
    		
    		i++;
    	}
    	
    }
    
    /**
     * 设置选中的类型颜色
     */
    private void setSlectedTypeColor(int index){
    	// The loop bound of 10 matches the size of rowList. Only the row equal to index ends up
    	// red, and all others end gray.
    	for(int i=0;i<10;i++){
    		 TextView type_tv=(TextView)rowList.get(i).findViewById(R.id.type_tv);
    		 type_tv.setTextColor(getResources().getColor(R.color.gray));
    		 
    		 if(i==index){
    		 type_tv.setTextColor(getResources().getColor(R.color.red));
    		 }else{
    		 type_tv.setTextColor(getResources().getColor(R.color.gray));
    		 }
    	}
    }
    
    /**
     * 设置 选中的类型细节
     */
    private void setSlectedTypeDetail(int index){
    	
    	setSlectedTypeControlVisiable(index);//类型对应控件View的隐藏
    	setSlectedTypeContent(index);//类型对应控件View的内容赋值
    }
    
    /**
     * 类型对应控件View的隐藏
     */
    private void setSlectedTypeControlVisiable(int index){
    	// count_1 is the number of category rows that showRow made visible.
    	int count_1=Math.min(secondCategoryList.size(),9);
    	
    	// index is a row position, and category n sits in row n+1, so row 3 maps to
    	// secondCategoryList.get(2). Rows 1 to 9 hold at most nine children.
    	ArrayList<ChildCategory>child_list=secondCategoryList.get(index-1).getChildList();
    	int count_2=Math.min(child_list.size(),9);
    	
    	// Rows from count_1 up to count_2 are shown, and rows after count_2 are hidden.
    	// When count_2 is not above count_1, visibility stays as showRow left it.
    	if(count_2>count_1){//显示之前不可显示的行，其间的行不隐藏
    		// Example: with 2 categories and a tapped category that has 4 children, count_1 is 2
    		// and count_2 is 4. Rows 2 to 4 are shown and rows 5 to 9 hidden, while row 1 was
    		// already visible.
    		for(int i=count_1;i<=count_2;i++){
    			rowList.get(i).setVisibility(View.VISIBLE);
    		}
             
    		
    		for(int j=count_2+1;j<10;j++){//该行后面的行隐藏，已显示的行不隐藏
    			rowList.get(j).setVisibility(View.GONE);
    		}
    	}
    	
    }
    
    /**
	 * 类型对应控件View的内容赋值
	 */
    private void setSlectedTypeContent(int index){
    	int count_1=Math.min(secondCategoryList.size(),9);
    	
    	ArrayList<ChildCategory>child_list=secondCategoryList.get(index-1).getChildList();
    	int count_2=Math.min(child_list.size(),9);
    	
    	// Row i gets child i-1, so the first child lands in row 1. Example: with 5 categories and
    	// a tapped category that has 3 children, rows 1 to 3 get child names and the loop below
    	// blanks rows 4 and 5.
    	for(int i=1;i<=count_2;i++){
    		RelativeLayout rl=rowList.get(i);
        	TextView value_tv=(TextView)rl.findViewById(R.id.value_tv);
        	value_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_yellow_control));
        	value_tv.setText(child_list.get(i-1).getCategory_name());
    	}
    	
    	if(count_2<count_1){//显示无数据的行
    		for(int i=count_2+1;i<=count_1;i++){
        		RelativeLayout rl=rowList.get(i);
            	TextView value_tv=(TextView)rl.findViewById(R.id.value_tv);
            	value_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_yellow_control));
            	value_tv.setText("");
        	}
    	}
    	
    }
    
    /**
	 * 设置选中类型的内容颜色
	 */
    private void setSlectedValueColor(int index){
    	// Every value label first gets the frame drawable back, and then only the tapped row gets
    	// a red background, so one value is highlighted at a time.
    	for(int i=0;i<10;i++){
    		 TextView value_tv=(TextView)rowList.get(i).findViewById(R.id.value_tv);
    		 value_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_yellow_control));
    		 
    		 if(i==index){
    			 value_tv.setBackgroundColor(getResources().getColor(R.color.red));
    		 }
    	}
    }
    
    /**
     * 显示顺序index前几行
     */
     private void showRow(int count){
    	// 第一行保留，数据从第二行开始显示
    	 int i;
    	 // Category i goes into row i+1, keeping row 0 for the header; rows 1 to 9 show the first
    	 // nine categories.
    	 for(i=0;i<count&&i<9;i++){
    		 // Example: with 3 categories, rows 1 to 3 show their names with empty values, and the
    		 // second loop hides rows 4 to 9.
    		 rowList.get(i+1).setVisibility(View.VISIBLE);
    		 TextView type_tv=(TextView)rowList.get(i+1).findViewById(R.id.type_tv);//规格
        	 type_tv.setText(secondCategoryList.get(i).getCategory_name());
        	 
        	 TextView value_tv=(TextView)rowList.get(i+1).findViewById(R.id.value_tv);
        	 value_tv.setText("");
    	 }
    	 
    	 // i continues from where the first loop stopped and hides each remaining category row.
    	 // Row 0 is never touched.
    	 for(;i<9;i++){
    		 rowList.get(i+1).setVisibility(View.GONE);
    	 }
    	 
     }
     
     /**
      * 点击事件类
      */
     class OnClickGoodsCharacter implements View.OnClickListener{
    	 
    	 /**
    	  * Row position in rowList, fixed when the listener is created.
    	  */
    	 private int rowIndex;
    	 public OnClickGoodsCharacter(int rowIndex){
    		 this.rowIndex=rowIndex;
    	 }
 		@Override
 		public void onClick(View v) {
 			if(rowIndex!=0){//第一行不响应点击
 				int id = v.getId();
 				switch (id) {
 				case R.id.type_tv:
 					setSlectedTypeColor(rowIndex);//1、选中类型颜色设置
 					// This changes which rows are visible and rewrites the value labels from the
 					// tapped category's children. Resetting the background of each row it writes
 					// also removes a red value highlight there.
 					setSlectedTypeDetail(rowIndex);//2、选中类型细节设置
 					break;
 				case R.id.value_tv:
 					setSlectedValueColor(rowIndex);//3、选中内容颜色设置
 					break;
 				default:
 				    break;
 				}
 				
 			}
 			
 		}
 	 }
	
	

}
