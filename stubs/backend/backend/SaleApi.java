/*
 * Backend stand-in for the tests and the start command: the Sell tab (sale/index). The
 * other selling routes are SellApi's.
 */
package backend;

import backend.Backend.Request;

class SaleApi {

	static void register(Backend b) {
		b.route("/sale/index", SaleApi::index);
	}

	/** The Sell tab: its banner images and the brand tiers with their price ranges per piece. */
	static Object index(Request r) {
		return Backend.ok(Backend.obj("images", r.store.sale.images, "evaluate_option", r.store.sale.evaluate_option));
	}
}
