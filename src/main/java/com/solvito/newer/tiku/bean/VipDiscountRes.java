/*
 * A response whose payload, typed through Response's generic parameter, is one VipDiscountData
 * holding an int discount type and a float discount. The nested enum maps named categories to the
 * numeric codes that DiscountType holds.
 */
package com.solvito.newer.tiku.bean;

public class VipDiscountRes extends Response<VipDiscountRes.VipDiscountData> {
    // Discount categories with their numeric type codes
    public enum VipDiscountType{
        GPSJ(8),
        JCQH(10),
        JPSTJ(45),
        ZJKSP(50),
        ZJKJY(60),
        TFMJ(40),
        YHJF(20),
        MKJX(70);
        /**
         * Each constant has a fixed code. Compare getDiscountType() with value(), not ordinal():
         * ordinal follows declaration order, so TFMJ has code 40 but ordinal 5.
         */
        private int value;
        VipDiscountType(int v){
            this.value = v;
        }

        public int value(){
            return value;
        }
    }

    public class VipDiscountData{
        private int DiscountType;
        private float Discount;

        public int getDiscountType() {
            return DiscountType;
        }

        public void setDiscountType(int discountType) {
            DiscountType = discountType;
        }

        public float getDiscount() {
            return Discount;
        }

        public void setDiscount(float discount) {
            Discount = discount;
        }

        @Override
        public String toString() {
            return "VipDiscountData{" +
                    "DiscountType=" + DiscountType +
                    ", Discount=" + Discount +
                    '}';
        }
    }
}
