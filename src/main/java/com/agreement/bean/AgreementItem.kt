package com.agreement.bean

/**
 * One agreement page: its type (1 privacy, 2 user, 7 SDK list, 8 detailed list) and address.
 */
class AgreementItem(val protocolType: Int, val protocolUrl: String?)
