package unnamed;

public final class ParserKeys extends Object {
    /**
     * Built once as a shared constant, not per read.
     */
    public static final JsonTokenReader.KeyOptions NAMES = JsonTokenReader.KeyOptions.of(new String[]{"nm", "p", "s", "hd", "d"});
}
