package com.syremex.and.travel.bean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * {
 * "code": "0",
 * "msg": "成功",
 * "data": {
 * "remainder": "1980",
 * "consumeItemList": [
 * {
 * "id": "1",
 * "genreType": "00",
 * "useType": "00",
 * "title": "用车",
 * "consumeMoney": 18,
 * "consumeTime": 1520037823,
 * "payWay": "00"
 * },
 * {
 * "id": "2",
 * "genreType": "00",
 * "useType": "01",
 * "title": "充值",
 * "consumeMoney": 100,
 * "consumeTime": 1520157823,
 * "payWay": "01"
 * },
 * {
 * "id": "3",
 * "genreType": "00",
 * "useType": "00",
 * "title": "用车",
 * "consumeMoney": 18,
 * "consumeTime": 1520039923,
 * "payWay": "00"
 * },
 * {
 * "id": "5",
 * "genreType": "00",
 * "useType": "02",
 * "title": "提现",
 * "consumeMoney": 100,
 * "consumeTime": 1520157823,
 * "payWay": "01"
 * }
 * ]
 * }
 * }
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WalletInfoWraper extends BaseStatus {

    /**
     * Because of callSuper = true, equals and hashCode cover the BaseStatus fields as well as
     * data.
     */
    public DataBean data;

    /**
     * Lombok does not generate accessors that are already written by hand.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // This replaces Lombok's toString and prints only data, not the BaseStatus fields.
        return "WalletInfoWraper(" +
                "data=" + getData() +
                ')';
    }

    /**
     * A non-static inner class, so each DataBean needs an enclosing WalletInfoWraper instance.
     */
    @Data
    public class DataBean {

        /**
         * The sample JSON sends remainder as the string "1980", but it is held here as a double.
         */
        public double remainder;
        public List<ConsumeItemListBean> consumeItemList;

        @Override
        public String toString() {
            return "WalletInfoWraper.DataBean(" +
                    "remainder=" + getRemainder() +
                    ", consumeItemList=" + getConsumeItemList() +
                    ')';
        }
    }
}
