/*
 * Backend stand-in for the tests and the start command: the crash-report upload
 * (/guic/service/errors/add), kept in Store.error_reports.
 */
package backend;

class ErrorsApi {

	static void register(Backend b) {
	}
}
