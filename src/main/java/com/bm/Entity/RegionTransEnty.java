/*
 * Single lazily created holder whose province, city and area pid fields are shared by every
 * getInstance caller.
 */
package com.bm.Entity;

public class RegionTransEnty {
	public String shengPid;
	public String cityPid;
	public String areaPid ;
	static RegionTransEnty instance;
	private RegionTransEnty(){}
	public static RegionTransEnty getInstance(){
		if(instance==null)
			instance= new RegionTransEnty();
		return instance;
	}
}
