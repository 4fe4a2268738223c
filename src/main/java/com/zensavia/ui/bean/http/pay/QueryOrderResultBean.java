/*
 * Read-only holder for an order query reply, with every value kept as text; there are no setters,
 * so the fields stay null unless they are filled reflectively.
 */
package com.zensavia.ui.bean.http.pay;

/**
 * 订单查询结果；status "2" 已支付，cpstatus "2" 已发货，report_money 为订单金额
 */
public class QueryOrderResultBean {
    private String status;
    private String cpstatus;
    private String report_money;

    public String getStatus() {
        return status;
    }

    public String getCpstatus() {
        return cpstatus;
    }

    public String getReport_money() {
        return report_money;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside its quotes, so an absent value and an empty
        // one can be told apart in the output.
        return "QueryOrderResultBean{status='" + status + "', cpstatus='" + cpstatus + "', report_money='" + report_money + "'}";
    }
}
