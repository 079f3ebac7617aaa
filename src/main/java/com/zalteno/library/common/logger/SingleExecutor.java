/*
 * Declares SingleExecutor, a public class with no fields or methods.
 */
package com.zalteno.library.common.logger;

public class SingleExecutor {

}
