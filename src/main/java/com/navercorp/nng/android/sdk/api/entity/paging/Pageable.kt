package com.navercorp.nng.android.sdk.api.entity.paging

/**
 * A response type read from the whole object, with its data and paging fields.
 */
interface Pageable
