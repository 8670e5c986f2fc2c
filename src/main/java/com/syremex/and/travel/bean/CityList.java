package com.syremex.and.travel.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One section of the city list: a title, its type (1 a grid of history or hot cities, 2 a plain
 * list) and the cities under it.
 */
@Data
@AllArgsConstructor
public class CityList {
    private String city_name;
    private int city_type;
    private List<CityBean> cityBeans;
}
