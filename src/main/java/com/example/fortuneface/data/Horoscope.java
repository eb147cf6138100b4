/*
 * Supplies random horoscope text for three topics: wealth, health and love. Each method builds its
 * own five-sentence list from literals on every call, makes a new java.util.Random, and returns
 * the entry at a uniformly chosen index. Nothing is shared between the methods, so they may be
 * called in any order and any number of times, and successive calls can repeat a sentence. Adding
 * or removing sentences needs no other change, because the index bound comes from list.size().
 */
package com.example.fortuneface.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Has only static methods and no fields; every result is a freshly chosen String.
 */
public class Horoscope {
    /**
     * Returns a wealth reading. With five entries, nextInt(5) yields 0 to 4; for example, a draw
     * of 2 selects the sentence advising not to think too much.
     */
    public static String getWealth() {
        List<String> list = new ArrayList<String>();
        list.add(
                "It is ideal to expand professional horizons by contacting others in your circle or thinking of developing a joint platform with people. Alternatively, you will wish to join some professional group or forum."
        );
        list.add("There will be ability to plan things, feels Ganesha, organize things and that way, you will prioritise finances too. In business deals, Ganesha advises you not to be over-cautious.");
        list.add(
                "Ganesha advises you not to think too much about anything, as it is only likely to make you feel depressed and confused, you will be confused, but you will feel better in the evening."
        );
        list.add(
                "Ganesha feels that you shall realise that only your best well-wishers will help you when you need them the most, and that will make you understand exactly who are your best friends."
        );
        list.add(
                "Is an auspicious day for you on the financial front, feels Ganesha, as someone is likely to propose a new venture in partnership with you. You are advised to agree to it as it will benefit you financially."
        );
        // An empty list would make nextInt(0) throw IllegalArgumentException, so each method needs
        // at least one entry.
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Returns a health reading chosen the same way as getWealth, from its own five sentences. The
     * list is discarded after the pick, so memory use does not grow with repeated calls.
     */
    public static String getHealth() {
        List<String> list = new ArrayList<String>();
        list.add(
                "You will work very hard  and will achieve all the targets, says Ganesha. There is also the chance that you will be investing your energy in the right direction. You will have good gains due to good health and good mood."
        );
        list.add(
                "Ganesha says that you are likely to be in good mood . Things will work according to your plan, and you'll be able to meet your deadlines . Health needs special care. This is a favorable day to start with gym or yoga."
        );
        list.add(
                "Communications can be misleading, hence try to be polite with people around you. You may be engaged in work throughout the day as new task may come your way. Health looks decent. Spending time with good books can be good for your mood, says Ganesha."
        );
        list.add(
                "You are likely to be in an okay mood but involvement in some creative activities can make u feel better. Your office life will be full of activities, but you'll be able to meet all the deadlines. Health needs attention. Try to enroll in some sports now."
        );
        list.add(
                "Ganesha foresees that on professional front this is a favorable day. People at work will get impressed by your work skills. Try to avoid stress as much as possible. Ganesha advises you to do things which make you happy as it'll impact your health positively."
        );
        return list.get(new Random().nextInt(list.size()));
    }

    public static String getLove() {
        List<String> list = new ArrayList<String>();
        list.add("You may take your life partner out for dinner. Those who are single will have a bash with friends. Some of you may smell the sweet smell of love. The chance of getting a life partner is high.\u00a0");
        list.add(
                "Though you give a lot of importance to your family and friends, you are the one who has to take the major decisions as it's your life. You may plan an evening get-together somewhere at a private place. You will enjoy the pleasure of life with your beloved."
        );
        list.add("Your behaviour may remain a big concern for your sweetheart and family. You are likely to be affected by the mood of your loved one. This is the time not to let the difference of opinions reign your mind, suggests Ganesha.");
        list.add("Your sense of intelligence will grow with the help of your sweetheart. You may feel good when your spouse fills your heart with joy and happiness. You are likely to learn a lot of positive things with your beloved.\u00a0");
        list.add("You are in a mood to maintain a sweet relationship but your beloved may want to stay detached. You need to understand his/her feelings. This is the time to sort out all the problems and arouse love. Being alone and emotional will not solve your problems.");
        // Uses the same uniform pick as the other methods; a draw of 4 returns the sentence about
        // a detached beloved.
        return list.get(new Random().nextInt(list.size()));
    }
}
