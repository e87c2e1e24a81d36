package com.zenletec.tcms.app.ui.activity;

/**
 * 功能：积分兑换
 */

public class ScoreExchangeActivity {

}
