/*
 * Adds a data payload, a list of TabOrdersBean, to BaseStatus; equals and hashCode also compare
 * inherited fields.
 */
package com.syremex.and.travel.bean.invoice;

import com.syremex.and.travel.bean.BaseStatus;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UnInvoiceWraper extends BaseStatus{

    public DataBean data;

    @Data
    public class DataBean {
        public List<TabOrdersBean> tabOrders;

    }
}
