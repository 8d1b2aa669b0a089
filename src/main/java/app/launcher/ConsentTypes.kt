package app.launcher

/** The error a consent request ends with (ConsentCallback.onError); nothing reads it yet. */
class ConsentError

/** The choice made in a consent request (ConsentCallback.onSelected); nothing reads it yet. */
class ConsentChoice
