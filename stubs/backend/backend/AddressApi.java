/*
 * Backend stand-in for the tests and the start command: the user's shipping addresses (my/address,
 * my/address/save, my/address/default, my/address/delete; my/choiceaddress is CheckoutApi's), the
 * region tree (system/area) and the PHP API's Base GetRegionByPid and Consignee Add. Each address
 * belongs to the user logged in on the token.
 */
package backend;

import backend.Backend.Refusal;
import backend.Backend.Request;
import backend.Store.Address;
import backend.Store.Region;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressApi {

	static void register(Backend b) {
		b.route("/my/address", AddressApi::list);
		b.route("/my/address/save", AddressApi::save);
		b.route("/my/address/default", AddressApi::setDefault);
		b.route("/my/address/delete", AddressApi::delete);
		b.route("/system/area", AddressApi::area);
		b.php("Base", "GetRegionByPid", AddressApi::regionsByPid);
		b.php("Consignee", "Add", AddressApi::consigneeAdd);
	}

	/** An address as the app reads it: CheckoutApi's shape plus its region ids and default flag. */
	static Map<String, Object> row(Store s, Address a) {
		Map<String, Object> m = CheckoutApi.address(s, a);
		m.put("province_id", a.province_id);
		m.put("city_id", a.city_id);
		m.put("district_id", a.district_id);
		m.put("is_default", a.is_default);
		return m;
	}

	/** The user's address address_id; refuses another user's or an unknown one. */
	static Address own(Request r, User u) {
		String id = r.need("address_id");
		Address a = Store.first(r.store.addressesOf(u.user_id), x -> x.address_id.equals(id));
		if (a == null)
			throw new Refusal("地址不存在");
		return a;
	}

	static String filled(Request r, String name, String message) {
		String v = r.get(name).trim();
		if (v.isEmpty())
			throw new Refusal(message);
		return v;
	}

	/** Checks that the district lies in the city and the city in the province. */
	static void checkRegions(Store s, String province, String city, String district) {
		Region d = s.region(district), c = s.region(city), p = s.region(province);
		if (d == null || c == null || p == null || !d.pid.equals(city) || !c.pid.equals(province)
				|| !p.pid.equals(s.region_root))
			throw new Refusal("请选择正确的省市区");
	}

	/** A new address of the user; the first one becomes the default. */
	static Address add(Store s, User u) {
		Address a = new Address();
		a.address_id = s.nextId();
		a.user_id = u.user_id;
		a.zip_code = "";
		a.is_default = s.addressesOf(u.user_id).isEmpty() ? "1" : "0";
		s.addresses.add(a);
		return a;
	}

	static Object list(Request r) {
		User u = r.user();
		List<Object> rows = new ArrayList<Object>();
		for (Address a : r.store.addressesOf(u.user_id))
			rows.add(row(r.store, a));
		return Backend.ok(rows);
	}

	/** Adds an address, or updates the user's address_id when one is given. */
	static Object save(Request r) {
		User u = r.user();
		String name = filled(r, "name", "请填写收货人姓名");
		String phone = filled(r, "phone", "请填写手机号码");
		String detail = filled(r, "address_detail", "请填写详细地址");
		checkRegions(r.store, r.get("province_id"), r.get("city_id"), r.get("district_id"));
		Address a = r.get("address_id").isEmpty() ? add(r.store, u) : own(r, u);
		a.name = name;
		a.phone = phone;
		a.address_detail = detail;
		a.province_id = r.get("province_id");
		a.city_id = r.get("city_id");
		a.district_id = r.get("district_id");
		return Backend.ok(row(r.store, a));
	}

	static Object setDefault(Request r) {
		User u = r.user();
		Address chosen = own(r, u);
		for (Address a : r.store.addressesOf(u.user_id))
			a.is_default = a == chosen ? "1" : "0";
		return Backend.ok();
	}

	/** Deletes the user's address; when it was the default, the next one left becomes the default. */
	static Object delete(Request r) {
		User u = r.user();
		Address a = own(r, u);
		r.store.addresses.remove(a);
		List<Address> left = r.store.addressesOf(u.user_id);
		if ("1".equals(a.is_default) && !left.isEmpty())
			left.get(0).is_default = "1";
		return Backend.ok();
	}

	/** The whole tree for the three-column picker: provinces, their cities, the cities' districts. */
	static Object area(Request r) {
		List<Object> provinces = new ArrayList<Object>(), cities = new ArrayList<Object>(),
				districts = new ArrayList<Object>();
		for (Region p : r.store.regionsUnder(r.store.region_root)) {
			provinces.add(Backend.obj("id", p.region_id, "name", p.region_name));
			for (Region c : r.store.regionsUnder(p.region_id)) {
				cities.add(Backend.obj("id", c.region_id, "name", c.region_name, "parent_id", p.region_id));
				for (Region d : r.store.regionsUnder(c.region_id))
					districts.add(Backend.obj("id", d.region_id, "name", d.region_name, "parent_id", c.region_id));
			}
		}
		return Backend.ok(Backend.obj("province_options", provinces, "city_options", cities,
				"district_options", districts));
	}

	/** PHP API: the regions under pid (none under a district or an unknown pid). */
	static Object regionsByPid(Request r) {
		return Backend.ok(r.store.regionsUnder(r.need("pid")));
	}

	/** PHP API: adds an address of the token's user in the district region_id. */
	static Object consigneeAdd(Request r) {
		User u = r.user();
		Region d = r.store.region(r.need("region_id"));
		Region c = d == null ? null : r.store.region(d.pid);
		if (c == null)
			throw new Refusal("请选择正确的省市区");
		checkRegions(r.store, c.pid, c.region_id, d.region_id);
		String name = filled(r, "name", "请填写收货人姓名"), phone = filled(r, "mobile", "请填写手机号码"),
				detail = filled(r, "address", "请填写详细地址");
		Address a = add(r.store, u);
		a.name = name;
		a.phone = phone;
		a.address_detail = detail;
		a.zip_code = r.get("zipcode").trim();
		a.province_id = c.pid;
		a.city_id = c.region_id;
		a.district_id = d.region_id;
		return Backend.ok(Backend.obj("consignee_id", a.address_id, "name", a.name, "mobile", a.phone,
				"region_name", r.store.addressGeneral(a), "address", a.address_detail, "zipcode", a.zip_code));
	}
}
