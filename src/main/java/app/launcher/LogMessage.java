/*
 * Holds the text of one report log entry as a value. Equality accepts any Report.Section.Entry.Log
 * with equal content, and the hash is the content's hash XOR 1000003.
 */
package app.launcher;

public final class LogMessage extends Report.Section.Entry.Log {
    public final String content;

    public LogMessage(String str) {
        this.content = str;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public String toString() {
        return StringConcat.finish(LogBuilder.start("Log{content="), this.content, "}");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through getContent(), so this can equal another Log subtype with the same text.
        // A null content would throw here and in hashCode().
        if (obj instanceof Report.Section.Entry.Log) {
            return this.content.equals(((Report.Section.Entry.Log) obj).getContent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.content.hashCode() ^ 1000003;
    }
}
