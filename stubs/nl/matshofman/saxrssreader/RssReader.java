/*
 * Stand-in for the SAX RSS reader library's RssReader (served by no package registry). A small
 * working reader: it opens the URL's stream and parses the RSS 2.0 <item>s with SAX (title,
 * link, description, content:encoded and the RFC 822 pubDate).
 */
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {

    private static final String CONTENT_NAMESPACE = "http://purl.org/rss/1.0/modules/content/";

    /**
     * Reads the whole feed at url.
     *
     * @throws IOException  when the URL can not be read
     * @throws SAXException when the document is not well-formed XML
     */
    public static RssFeed read(URL url) throws SAXException, IOException {
        InputStream stream = url.openStream();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            RssHandler handler = new RssHandler();
            factory.newSAXParser().parse(new InputSource(stream), handler);
            return handler.mFeed;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            stream.close();
        }
    }

    /**
     * Reads an RFC 822 date such as "Mon, 02 Jan 2017 10:00:00 +0000" (the day name is optional).
     *
     * @return the date, or null when the text is not such a date
     */
    private static Date parseDate(String text) {
        String[] patterns = {"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
                "EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm Z"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
            } catch (ParseException e) {
                // Try the next form
            }
        }
        return null;
    }

    /**
     * Collects the text of the elements of each <item>; elements outside items are skipped.
     */
    private static class RssHandler extends DefaultHandler {

        private final RssFeed mFeed = new RssFeed();
        private RssItem mItem;
        private final StringBuilder mText = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (localName.equals("item")) {
                mItem = new RssItem();
            }
            mText.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            mText.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (mItem == null) {
                return;
            }
            String text = mText.toString().trim();
            if (localName.equals("item")) {
                mFeed.addRssItem(mItem);
                mItem = null;
            } else if (CONTENT_NAMESPACE.equals(uri) && localName.equals("encoded")) {
                mItem.setContent(text);
            } else if (uri.isEmpty()) {
                switch (localName) {
                    case "title":
                        mItem.setTitle(text);
                        break;
                    case "link":
                        mItem.setLink(text);
                        break;
                    case "description":
                        mItem.setDescription(text);
                        break;
                    case "pubDate":
                        mItem.setPubDate(parseDate(text));
                        break;
                }
            }
            mText.setLength(0);
        }
    }
}
