// Stand-in for Play services' log settings: the tag whose level decides what is logged.
package gmscommon;

public final class LogSettings {
    public Object tag;
}
