/*
 * A response code and a list whose items may each be null.
 */
package com.response.bean

import com.agreement.bean.AgreementItem

class AgreementResponse(val code: Int, val data: List<AgreementItem?>?)
