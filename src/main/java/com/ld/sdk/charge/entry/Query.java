/*
 * Parses the XML reply of the order-state query into a Query. It returns null when no ldmnq
 * element appears or when parsing or the number fails.
 */
package com.ld.sdk.charge.entry;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reply of the order-state query ("charge"): &lt;ldmnq&gt;&lt;state&gt;0&lt;/state&gt;...&lt;/ldmnq&gt;, state 0 = paid.
 */
public class Query {
    /**
     * Stays -1 when the reply has an ldmnq element but no state element, so only an explicit state
     * of 0 reads as paid.
     */
    public int state = -1;

    /**
     * Returns null when the reply is not readable.
     */
    public static Query readXmlDataQuery(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Query query = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // A second ldmnq tag starts a fresh Query and drops any state read before it. A
                // state tag seen before any ldmnq is skipped because query is still null.
                if ("ldmnq".equals(parser.getName())) {
                    query = new Query();
                } else if ("state".equals(parser.getName()) && query != null) {
                    // A state text that is not an integer throws NumberFormatException, which the
                    // catch below turns into a null result.
                    query.state = Integer.parseInt(parser.nextText().trim());
                }
            }
            return query;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
