package com.zenbebex.app.http.bean

/**
 * Answer of cash/saveUsrCash. Callers read only errno/errmsg of the envelope.
 */
class WithdrawResp
