package com.drasalia.android.londris.listeners

import com.android.volley.Response

/** Receives both the reply and the error of one backend call. */
interface ResponseListener<T> : Response.Listener<T>, Response.ErrorListener
