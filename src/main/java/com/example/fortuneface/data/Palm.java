/*
 * Produces random palm-reading results: a sentence and a percentage for each of wealth, health and
 * love. Each text getter picks uniformly from five literal sentences rebuilt on every call. Each
 * percent getter returns an independent number from 21 to 99. No value is stored, so a percentage
 * is not linked to the sentence returned for the same topic, and the six methods can be called in
 * any order.
 */
package com.example.fortuneface.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Palm {
    /**
     * Picks one of five wealth sentences with nextInt(list.size()), so indices 0 to 4 are equally
     * likely.
     */
    public static String getWealth() {
        List<String> list = new ArrayList<String>();
        list.add("You are easy to get married with a rich man or woman thus enjoys a good wealth fortune.\u00a0");
        list.add("You could build up business from scratch and are good at doing business.");
        list.add("You are wise in money matters and know how to take care of others.\u00a0");
        list.add(
                "You would marry will a rich man or a man of great reputation. Therefore, you would have no worry about money in life."
        );
        list.add(
                "You are skillful at making money. You are good at thinking, love money and know how to make full use of it. For those businesses which have low success ratio, you could judge exquisitely and never engage in them. Also, you have a strong ability to win gamble."
        );
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * nextInt(79) yields 0 to 78, and adding 21 shifts this to 21 to 99. A draw of 0 gives 21 and
     * a draw of 78 gives 99, so 100 and anything below 21 never appear.
     */
    public static int getWealthPercent() {
        return new Random().nextInt(79) + 21;
    }

    /**
     * Selects from five health sentences the same way as getWealth. A fresh Random per call means
     * repeated calls can return the same sentence.
     */
    public static String getHealth() {
        List<String> list = new ArrayList<String>();
        list.add(
                "You have a very strong vitality. Especially, you have a strong resistance to disease and self recovery ability after illness. In addition, you usually can receive additional strength and support from family members."
        );
        list.add("You were born with poor health. You will suffer from shattered health especially has a weak digestive system.");
        list.add("It indicates the illness, accident or hospitalization in a certain time.");
        list.add("You usually can turn danger into safety and fully recover although suffer serious disease.");
        list.add("You are diligent, optimistic, positive and have a strong thirst for knowledge. You could get a fame and prestige during the life");
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Uses the same 21 to 99 range as getWealthPercent, drawn independently.
     */
    public static int getHealthPercent() {
        return new Random().nextInt(79) + 21;
    }

    /**
     * Picks from five love sentences. The one at index 0 ends in a non-breaking space, which is
     * returned untrimmed.
     */
    public static String getLove() {
        List<String> list = new ArrayList<String>();
        list.add("You couldn't have an ideal love relationship or marriage. It's hard to meet a good lover and easy to spend the whole life without marriage.\u00a0");
        list.add("If you are married, it indicates your partner is usually interfered by the third party. Especially after the middle age, the life will be very hard for you. During your later year, you are easy to suffer hypertension or diabetes.");
        list.add("You have no desire to love. You are not interested in or couldn\u2019t be attracted by the opposite sex. You usually don't pay much attention on marriage and may be sexless. Instead, you like to focus more on your hobbies or career. If you are younger than 20, you may don\u2019t have a marriage line. As you grow older and contact more with opposite sex, the marriage line may appear.");
        list.add("You could find an ideal love to marry and live a happy life with your partner for the whole life after marriage.");
        list.add("You have a great verbal dexterity. When meeting your favorite object, you are good at creating romantic atmosphere and speaking out your love to him/her");
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Makes an independent draw in the 21 to 99 range. Changing 79 or 21 here alone would make
     * this range differ from the other two percent methods.
     */
    public static int getLovePercent() {
        return new Random().nextInt(79) + 21;
    }
}
