/*
 * Backend stand-in for the tests and the start command: the order routes (order/*): buy orders,
 * payment, sale and consignment orders, logistics.
 */
package backend;

class OrderApi {

	static void register(Backend b) {
	}
}
