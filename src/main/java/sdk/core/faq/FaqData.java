package sdk.core.faq;

import java.util.List;

/**
 * One FAQ as the server sends it, before it becomes a Faq of its section.
 */
public class FaqData {
    public String id;
    public String body;
    public String language;
    public String title;
    public String summary;
    public String sectionId;
    public int position;
    public Boolean published;
    public List<String> tags;
    public List<String> keywords;
}
