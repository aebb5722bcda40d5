/*
 * Holds a purchased product, its price and quantity, and any options, and serializes products into
 * '@'-separated fields joined by '^'. The sanitizing setters and constructors strip both separator
 * characters from codes and names, so stored text cannot break the format. The serializers split
 * their output into chunks once a chunk passes 512 characters. Any exception is logged through
 * Logger and yields whatever chunks were already finished.
 */
package com.cyvirio.android.acetm.data;

import android.content.Context;

import com.cyvirio.android.acetm.b.Logger;
import com.cyvirio.android.acetm.manager.AceTmUtil;

import java.util.ArrayList;
import java.util.List;

public class Product {
    public static class ProductOption {
        private String code;
        private String name;
        private int quantity;

        public ProductOption(String code, String name, int quantity) {
            // A null code or name throws NullPointerException from replaceAll.
            this.code = code.replaceAll("\\^|@", "");
            this.name = name.replaceAll("\\^|@", "");
            this.quantity = quantity;
        }

        public void setCode(String code) {
            this.code = code.replaceAll("\\^|@", "");
        }

        public String getCode() {
            return code;
        }

        public void setName(String name) {
            this.name = name.replaceAll("\\^|@", "");
        }

        public String getName() {
            return name;
        }

        /**
         * Setter for quantity. Unlike the code and name setters, it does no sanitizing because the
         * value is an int.
         */
        public void Quantity(int quantity) {
            this.quantity = quantity;
        }

        public int getQuantity() {
            return quantity;
        }

        /**
         * Create query-string [quantity@code@name]
         */
        public String toQueryString() {
            // Only the name is passed through reduceTextCount. The code was already sanitized when
            // it was set.
            return quantity + "@" + code + "@" + AceTmUtil.reduceTextCount(name);
        }
    }


    private String code;
    private String name;
    /**
     * Appended with StringBuilder.append(Object), so 1000.0 is written as "1000.0" and a null
     * price as "null".
     */
    private Double price;
    private int quantity;
    /**
     * When this list is non-empty, the product's own quantity is not serialized. Each option's
     * quantity takes its place.
     */
    private ArrayList<ProductOption> options; // If the products has a option object


    public Product(String name, String code, Double price, int quantity) {
        this.name = name.replaceAll("\\^|@", "");
        this.code = code.replaceAll("\\^|@", "");
        this.price = price;
        this.quantity = quantity;
        options = new ArrayList<>();
    }

    public void setCode(String code) {
        this.code = code.replaceAll("\\^|@", "");
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name.replaceAll("\\^|@", "");
    }

    public String getName() {
        return name;
    }

    public void Price(Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public void Quantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void addOption(ProductOption option) {
        options.add(option);
    }

    /**
     * Convert to querystring forms of productId@productName@productAmount@productCount@@ or
     * productId@productName@productAmount@optionCount@optionId@optionName, entries separated by ^
     * data-length of one product page limit to 512 , if pass the limit , can be slice in two page
     */
    public List<String> toQueryString(Context context) {
        ArrayList<String> productCharStringList = new ArrayList<>();
        StringBuilder queryStringBuilder = new StringBuilder();
        try {
            // Without options there is one entry, for example "A1@<name>@1000.0@2@@^". The
            // trailing '^' is removed at the end of the method.
            if (options.size() == 0) {
                queryStringBuilder.append(code).append("@").append(AceTmUtil.reduceTextCount(name))
                        .append("@").append(price).append("@").append(quantity).append("@@").append("^");
            } else {
                // Each option repeats the product's code, name and price, followed by the option's
                // own quantity@code@name, giving one entry per option.
                for (ProductOption option : options) {
                    // The size check runs before an entry is appended, so a chunk is flushed only
                    // after it has already passed 512 characters. A chunk can therefore exceed 512
                    // by up to one whole entry. Entries are never cut in the middle.
                    if (queryStringBuilder.length() > 512) {
                        // Drops the trailing '^' separator before the chunk is stored.
                        queryStringBuilder.deleteCharAt(queryStringBuilder.length() - 1);
                        productCharStringList.add(queryStringBuilder.toString());
                        queryStringBuilder = new StringBuilder();
                    }

                    queryStringBuilder.append(code).append('@').append(AceTmUtil.reduceTextCount(name))
                            .append('@').append(price).append('@').append(option.toQueryString()).append('^');
                }
            }
            // The final, possibly short, chunk loses its trailing '^' and is always added.
            queryStringBuilder.deleteCharAt(queryStringBuilder.length() - 1);
            productCharStringList.add(queryStringBuilder.toString());
        }catch (Exception e){
            Logger.errorPrint(context, "###Can not get AceProduct 'toQueryString'! reason:" + e.getLocalizedMessage() + "###", e);
        }
        return productCharStringList;
    }

    /**
     * Convert to querystring forms of productId@productName@productAmount@productCount@@ or
     * productId@productName@productAmount@optionCount@optionId@optionName, entries separated by ^
     * data-length of one product page limit to 512 , if pass the limit , can be slice in two page
     */
    public static List<String> toProductListQueryString(Context context, List<Product> productCharList) {
        ArrayList<String> productCharStrings = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        try {
            // Products share one buffer, so a chunk can hold entries from several products. The
            // same over-512 check runs before each product, and again before each option.
            for (Product product : productCharList) {
                if (buffer.length() > 512) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    productCharStrings.add(buffer.toString());
                    buffer = new StringBuilder();
                }

                if (product.options.size() == 0) {
                    buffer.append(product.code).append("@").append(AceTmUtil.reduceTextCount(product.name))
                            .append("@").append(product.price).append("@").append(product.quantity).append("@@").append("^");
                } else {
                    for (ProductOption option : product.options) {
                        if (buffer.length() > 512) {
                            buffer.deleteCharAt(buffer.length() - 1);
                            productCharStrings.add(buffer.toString());
                            buffer = new StringBuilder();
                        }

                        buffer.append(product.code).append('@').append(AceTmUtil.reduceTextCount(product.name)).append('@')
                                .append(product.price).append('@').append(option.toQueryString()).append('^');
                    }
                }
            }

            // With an empty product list the buffer is empty, so deleteCharAt throws. The catch
            // then logs the error and the returned list stays empty.
            buffer.deleteCharAt(buffer.length() - 1);
            productCharStrings.add(buffer.toString());
        }catch (Exception e){
            Logger.errorPrint(context, "###Can not get AceProducts 'toQueryString'! reason:" + e.getLocalizedMessage() + "###", e);
        }
        return productCharStrings;
    }
}
