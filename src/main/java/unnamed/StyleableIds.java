/*
 * Holds public static final int arrays of attribute resource ids, several of them empty. Final
 * fixes only the array references: every reader shares one instance, and any code can still
 * overwrite elements. Indexing any empty array throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class StyleableIds {
    /**
     * Empty, so it has no valid index.
     */
    public static final int[] attrSetA = {};
    public static final int[] attrSetB = {16842931};
    public static final int[] attrSetC = {16843071};
    /**
     * Element order is part of the data, since each value sits at a fixed index.
     */
    public static final int[] attrSetD = {2130968670, 2130968677, 2130968842, 2130969262, 2130969985, 2130970145};
    public static final int[] attrSetE = {};
    public static final int[] attrSetF = {16843033, 2130969935, 2130970128, 2130970129};
    public static final int[] attrSetG = {16843074, 2130970120, 2130970121, 2130970122};
    public static final int[] attrSetH = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrSetI = {};
    public static final int[] attrSetJ = {};
    public static final int[] attrSetK = {2130968637};
    public static final int[] attrSetL = {16843016, 2130968778, 2130968779, 2130968780};
    public static final int[] attrSetM = {16843015, 2130968745, 2130968755, 2130968756};
    public static final int[] attrSetN = {};
    public static final int[] attrSetO = {};
    public static final int[] attrSetP = {16843436, 16843437};
    public static final int[] attrSetQ = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrSetR = {};
    public static final int[] attrSetS = {};
    public static final int[] attrSetT = {16843126, 16843465, 2130969677};
    public static final int[] attrSetU = {2130969679, 2130969685};
    public static final int[] attrSetV = {};
    public static final int[] attrSetW = {16842930, 16843126, 16843131, 16843362, 2130969748};
    public static final int[] attrSetX = {};
    public static final int[] attrSetY = {};
    public static final int[] attrSetZ = {};
    /**
     * Like the other arrays, its length is fixed at class initialization.
     */
    public static final int[] attrSetUpperA = {16842752, 16842970, 2130969681, 2130969684, 2130970104};
    public static final int[] attrSetUpperB = {16842964, 2130968679, 2130968680};
    public static final int[] attrSetUpperC = {16842960, 16842994, 16842995};
}
