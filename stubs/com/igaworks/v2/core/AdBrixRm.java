/*
 * Nothing is queued or uploaded, so the interval settings and login only log and change nothing.
 */
package com.igaworks.v2.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AdBrix Remastered: the models keep what is set on them, and each event is logged
 * under "IGAW" with their values.
 */
public class AdBrixRm {

    /**
     * Each enum here has a single constant; the real SDK's enums offer more choices.
     */
    public enum AdBrixEventUploadCountInterval { MIN }

    public enum AdBrixEventUploadTimeInterval { MAX }

    public enum Currency { KR_KRW }

    public enum CommercePaymentMethod { MobilePayment }

    public static void setEventUploadCountInterval(AdBrixEventUploadCountInterval interval) {
        Log.d("IGAW", "AdBrixRm.setEventUploadCountInterval(" + interval + ")");
    }

    public static void setEventUploadTimeInterval(AdBrixEventUploadTimeInterval interval) {
        Log.d("IGAW", "AdBrixRm.setEventUploadTimeInterval(" + interval + ")");
    }

    public static void login(String userId) {
        Log.d("IGAW", "AdBrixRm.login(" + userId + ")");
    }

    /** What a model holds, in the order it was set. */
    static class Model<T> {
        final Map<String, Object> values = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        T put(String key, Object value) {
            values.put(key, value);
            return (T) this;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    public static class AttrModel extends Model<AttrModel> {
        public AttrModel setAttrs(String key, Object value) {
            return put(key, value);
        }
    }

    public static class CommerceCategoriesModel extends Model<CommerceCategoriesModel> {
        public CommerceCategoriesModel setCategory(String category) {
            return put("category" + (values.size() + 1), category);
        }
    }

    public static class CommerceProductModel extends Model<CommerceProductModel> {
        public CommerceProductModel setProductID(String id) {
            return put("productId", id);
        }

        public CommerceProductModel setProductName(String name) {
            return put("productName", name);
        }

        public CommerceProductModel setPrice(Double price) {
            return put("price", price);
        }

        public CommerceProductModel setQuantity(Integer quantity) {
            return put("quantity", quantity);
        }

        public CommerceProductModel setDiscount(Double discount) {
            return put("discount", discount);
        }

        public CommerceProductModel setCurrency(Currency currency) {
            return put("currency", currency);
        }

        public CommerceProductModel setCategory(CommerceCategoriesModel categories) {
            return put("categories", categories);
        }

        public CommerceProductModel setAttrModel(AttrModel attrs) {
            return put("attrs", attrs);
        }
    }

    public static class CommonProperties {
        public static class Purchase extends Model<Purchase> {
        }
    }

    public static class GameProperties {
        public static class CharacterCreated extends Model<CharacterCreated> {
            public CharacterCreated setAttrModel(AttrModel attrs) {
                return put("attrs", attrs);
            }
        }
    }

    public static class Common {
        public static void purchase(String orderId, ArrayList<CommerceProductModel> products, Double discount,
                                    Double deliveryCharge, CommercePaymentMethod method, CommonProperties.Purchase properties) {
            Log.d("IGAW", "AdBrixRm.Common.purchase(" + orderId + ", " + products + ", " + discount + ", "
                    + deliveryCharge + ", " + method + ", " + properties + ")");
        }
    }

    public static class Game {
        public static void characterCreated(GameProperties.CharacterCreated properties) {
            Log.d("IGAW", "AdBrixRm.Game.characterCreated(" + properties + ")");
        }
    }
}
