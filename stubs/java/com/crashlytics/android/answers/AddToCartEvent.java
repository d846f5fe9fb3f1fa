// A stand-in for the Answers add-to-cart event, written for this project: it holds the values put into it.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddToCartEvent {

    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public AddToCartEvent putItemPrice(BigDecimal itemPrice) {
        attributes.put("itemPrice", itemPrice);
        return this;
    }

    public AddToCartEvent putItemName(String itemName) {
        attributes.put("itemName", itemName);
        return this;
    }
}
