/*
 * Bundles one store-group record with store and order lists, which stay null until set through the
 * @Data setters.
 */
package com.syremex.and.travel.bean;

import com.syremex.and.travel.domain.TshareOrder;
import com.syremex.and.travel.domain.TshareStore;
import com.syremex.and.travel.domain.TshareStoreGroup;

import java.util.List;

import lombok.Data;

@Data
public class StroeGroup {
    private TshareStoreGroup tshareStoreGroup;
    private List<TshareStore> tshareStores;
    private List<TshareOrder> tshareOrders;
}
