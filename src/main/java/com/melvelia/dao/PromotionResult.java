/*
 * Carries the outcome of a promotion fetch: code, message, the server's user and the parsed
 * promotions, which start as an empty list.
 */
package com.melvelia.dao;

import java.util.ArrayList;

public class PromotionResult {

    public int code = -1;
    public String message = "";
    public String user = null;
    ArrayList promotions = new ArrayList();

    public ArrayList getPromotions() {
        return promotions;
    }

}
