/*
 * Listeners that DoHandle calls with a data string when login or logout succeeds.
 */
package com.mellerel.common.listen

fun interface LoginListen { fun onSuccess(data: String) }

fun interface LogoutListen { fun onSuccess(data: String) }

interface LogoutGameListen
