/*
 * One help question with its answer, identified by id.
 */
package com.drasalia.android.londris.models

data class FAQItem(val id: Long, val question: String, val answer: String)
