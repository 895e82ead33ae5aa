/*
 * Backend stand-in for the tests and the start command: the PHP API (/api with form parameters
 * app and class), registered as b.php("App", "Class", handler).
 */
package backend;

class PhpApi {

	static void register(Backend b) {
	}
}
