/*
 * Supplies the data for reading styled attributes. Each int[] is the list of attribute ids asked
 * for in one request, and each int constant is a position in such a list whose returned value is
 * wanted. No member computes anything: all are static final, fixed when the class initializes and
 * shared by every reader. A position means something only against the array it was counted in, so
 * adding, removing or reordering an id in a table moves every later position, and the table and
 * the constants used with it have to change together. The int constants are compile-time constants
 * that javac copies into the classes reading them, while the arrays are fetched by reference at
 * run time.
 */
package app.resources;

/**
 * Styled attribute tables: each int[] lists the attribute resource ids of one styleable,
 * and each int is the position of an attribute inside such a table.
 */
public final class ResourceIds {
    /**
     * Constants are declared in name order, not value order, and values repeat freely: A, W and a7
     * all hold 3. A value alone does not show which table a constant goes with. Because javac
     * inlines it, a change here reaches the classes that read it only after they are recompiled.
     */
    public static final int A = 3;
    public static final int A0 = 21;
    public static final int A1 = 2;
    public static final int A3 = 8;
    public static final int A6 = 5;
    public static final int A7 = 13;
    /**
     * An index of 67 needs a table of at least 68 entries. Of the arrays below, only v, M1, N1,
     * P1, u2 and m7 are that long. Indexing any shorter array directly with it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int A8 = 67;
    public static final int B = 4;
    public static final int B0 = 23;
    public static final int B3 = 9;
    public static final int B5 = 0;
    public static final int B6 = 6;
    public static final int B7 = 14;
    public static final int B8 = 68;
    public static final int C = 5;
    /**
     * Zero names the first entry of whatever non-empty table it is used with, which is why C1, C2,
     * D3 and many others can all hold it. For the empty tables d and q, even 0 is out of range.
     */
    public static final int C1 = 0;
    public static final int C2 = 0;
    public static final int C6 = 7;
    public static final int C7 = 15;
    public static final int C8 = 69;
    public static final int D = 6;
    public static final int D1 = 1;
    public static final int D2 = 1;
    public static final int D3 = 0;
    public static final int D5 = 0;
    public static final int D6 = 8;
    public static final int D7 = 16;
    public static final int D8 = 70;
    public static final int E = 7;
    public static final int E2 = 2;
    public static final int E3 = 1;
    public static final int E6 = 9;
    public static final int E7 = 17;
    /**
     * At 71, E8 is the largest index in the class, so the table it is read against must hold at
     * least 72 ids, which is exactly the length of m7.
     */
    public static final int E8 = 71;
    public static final int F = 8;
    public static final int F0 = 3;
    public static final int F1 = 0;
    public static final int F2 = 3;
    public static final int F3 = 2;
    public static final int F6 = 10;
    public static final int F7 = 18;
    public static final int G = 9;
    public static final int G1 = 1;
    public static final int G2 = 4;
    public static final int G3 = 3;
    public static final int G6 = 11;
    public static final int G7 = 19;
    /**
     * The constants ending in 8 do not form one rising run: a8 to E8 climb as far as 71, while G8,
     * H8 and I8 start again at 0, 1 and 2.
     */
    public static final int G8 = 0;
    public static final int H = 10;
    public static final int H1 = 2;
    public static final int H2 = 5;
    public static final int H3 = 4;
    public static final int H5 = 0;
    public static final int H6 = 12;
    public static final int H7 = 20;
    public static final int H8 = 1;
    public static final int I = 11;
    public static final int I0 = 0;
    public static final int I3 = 5;
    public static final int I5 = 1;
    public static final int I6 = 13;
    public static final int I7 = 21;
    public static final int I8 = 2;
    public static final int J = 12;
    public static final int J0 = 1;
    public static final int J2 = 0;
    public static final int J3 = 6;
    public static final int J4 = 0;
    public static final int J5 = 2;
    public static final int J6 = 14;
    public static final int J7 = 22;
    public static final int K = 13;
    public static final int K0 = 3;
    public static final int K2 = 1;
    public static final int K3 = 7;
    public static final int K4 = 1;
    public static final int K5 = 3;
    public static final int K6 = 15;
    public static final int K7 = 23;
    public static final int L = 14;
    public static final int L0 = 4;
    public static final int L2 = 2;
    public static final int L3 = 11;
    public static final int L4 = 2;
    public static final int L5 = 4;
    public static final int L6 = 16;
    public static final int L7 = 24;
    public static final int M = 15;
    public static final int M0 = 5;
    public static final int M2 = 3;
    public static final int M3 = 12;
    public static final int M4 = 3;
    public static final int M5 = 5;
    public static final int M6 = 17;
    public static final int M7 = 25;
    public static final int N = 16;
    public static final int N0 = 6;
    public static final int N2 = 4;
    public static final int N4 = 4;
    public static final int N5 = 6;
    public static final int N6 = 18;
    public static final int N7 = 26;
    public static final int O = 17;
    public static final int O0 = 7;
    public static final int O2 = 5;
    public static final int O3 = 0;
    public static final int O4 = 5;
    public static final int O5 = 7;
    public static final int O6 = 19;
    public static final int O7 = 27;
    public static final int P = 18;
    public static final int P0 = 8;
    public static final int P2 = 6;
    public static final int P3 = 1;
    public static final int P4 = 6;
    public static final int P5 = 8;
    public static final int P6 = 20;
    public static final int P7 = 28;
    public static final int Q = 19;
    public static final int Q0 = 9;
    public static final int Q2 = 7;
    public static final int Q3 = 2;
    public static final int Q4 = 7;
    public static final int Q5 = 9;
    public static final int Q6 = 21;
    public static final int Q7 = 29;
    public static final int R = 20;
    public static final int R0 = 10;
    public static final int R2 = 8;
    public static final int R3 = 3;
    public static final int R4 = 8;
    public static final int R6 = 22;
    public static final int R7 = 30;
    public static final int S = 21;
    public static final int S0 = 11;
    public static final int S2 = 9;
    public static final int S3 = 4;
    public static final int S4 = 9;
    public static final int S6 = 23;
    public static final int S7 = 31;
    public static final int T0 = 12;
    public static final int T2 = 10;
    public static final int T3 = 6;
    public static final int T4 = 10;
    public static final int T5 = 2;
    public static final int T6 = 24;
    public static final int T7 = 32;
    /**
     * U to Z hold 1 to 6, below the 3 to 21 held by A to S, so ordering the single-letter names
     * alphabetically does not order their values.
     */
    public static final int U = 1;
    public static final int U0 = 13;
    public static final int U2 = 11;
    public static final int U3 = 7;
    public static final int U4 = 11;
    public static final int U5 = 3;
    public static final int U6 = 25;
    public static final int U7 = 33;
    public static final int V = 2;
    public static final int V0 = 14;
    public static final int V2 = 12;
    public static final int V3 = 8;
    public static final int V4 = 12;
    public static final int V5 = 4;
    public static final int V6 = 26;
    public static final int V7 = 34;
    public static final int W = 3;
    public static final int W0 = 15;
    public static final int W2 = 13;
    public static final int W3 = 9;
    public static final int W4 = 13;
    public static final int W5 = 5;
    public static final int W7 = 35;
    public static final int X = 4;
    public static final int X0 = 16;
    public static final int X1 = 0;
    public static final int X2 = 14;
    public static final int X3 = 10;
    public static final int X4 = 14;
    public static final int X5 = 6;
    public static final int X6 = 0;
    public static final int X7 = 36;
    public static final int Y = 5;
    public static final int Y0 = 17;
    public static final int Y1 = 1;
    public static final int Y2 = 15;
    public static final int Y4 = 15;
    public static final int Y6 = 1;
    public static final int Y7 = 37;
    public static final int Z = 6;
    public static final int Z0 = 18;
    public static final int Z2 = 16;
    public static final int Z4 = 16;
    public static final int Z6 = 2;
    public static final int Z7 = 38;
    public static final int a0 = 7;
    public static final int a1 = 19;
    public static final int a3 = 19;
    public static final int a5 = 17;
    public static final int a7 = 3;
    public static final int a8 = 39;
    public static final int b0 = 8;
    public static final int b1 = 20;
    public static final int b2 = 0;
    public static final int b3 = 20;
    public static final int b4 = 0;
    public static final int b5 = 18;
    public static final int b6 = 0;
    public static final int b7 = 4;
    public static final int b8 = 40;
    public static final int c1 = 21;
    public static final int c3 = 21;
    public static final int c4 = 1;
    public static final int c5 = 19;
    public static final int c6 = 1;
    public static final int c7 = 5;
    public static final int c8 = 41;
    public static final int d1 = 22;
    public static final int d5 = 20;
    public static final int d6 = 2;
    public static final int d7 = 6;
    public static final int d8 = 42;
    public static final int e1 = 23;
    public static final int e3 = 0;
    public static final int e4 = 0;
    public static final int e5 = 21;
    public static final int e6 = 3;
    public static final int e7 = 7;
    public static final int e8 = 43;
    public static final int f0 = 0;
    public static final int f1 = 24;
    public static final int f3 = 1;
    public static final int f4 = 1;
    public static final int f5 = 22;
    public static final int f6 = 4;
    public static final int f7 = 8;
    public static final int f8 = 44;
    public static final int g0 = 1;
    public static final int g1 = 25;
    public static final int g2 = 0;
    public static final int g3 = 2;
    public static final int g5 = 23;
    public static final int g6 = 5;
    public static final int g7 = 9;
    public static final int g8 = 45;
    public static final int h0 = 2;
    public static final int h1 = 26;
    public static final int h2 = 1;
    public static final int h3 = 3;
    public static final int h5 = 24;
    public static final int h6 = 6;
    public static final int h7 = 10;
    public static final int h8 = 46;
    public static final int i0 = 3;
    public static final int i1 = 27;
    public static final int i2 = 2;
    public static final int i4 = 0;
    public static final int i5 = 25;
    public static final int i6 = 7;
    public static final int i7 = 12;
    public static final int i8 = 47;
    public static final int j0 = 4;
    public static final int j1 = 28;
    public static final int j3 = 1;
    public static final int j4 = 1;
    public static final int j5 = 26;
    public static final int j6 = 8;
    public static final int j7 = 14;
    public static final int j8 = 48;
    public static final int k0 = 5;
    public static final int k1 = 29;
    public static final int k3 = 2;
    public static final int k4 = 2;
    public static final int k5 = 27;
    public static final int k6 = 9;
    public static final int k8 = 49;
    public static final int l0 = 6;
    public static final int l1 = 30;
    public static final int l3 = 3;
    public static final int l5 = 30;
    public static final int l7 = 0;
    public static final int l8 = 50;
    public static final int m0 = 7;
    public static final int m1 = 31;
    public static final int m3 = 4;
    public static final int m4 = 0;
    public static final int m5 = 31;
    public static final int m8 = 51;
    /**
     * n, o and p hold 0, 1 and 2, the same values as x, y and z further down. The class itself
     * does not link any constant to a table, so each pairing has to be checked where the constant
     * is used.
     */
    public static final int n = 0;
    public static final int n0 = 8;
    public static final int n1 = 32;
    public static final int n3 = 6;
    public static final int n4 = 1;
    public static final int n5 = 32;
    public static final int n7 = 0;
    public static final int n8 = 52;
    public static final int o = 1;
    public static final int o0 = 9;
    public static final int o1 = 33;
    public static final int o3 = 7;
    public static final int o4 = 2;
    public static final int o5 = 33;
    public static final int o7 = 1;
    public static final int o8 = 53;
    public static final int p = 2;
    public static final int p0 = 10;
    public static final int p1 = 34;
    public static final int p3 = 8;
    public static final int p5 = 34;
    public static final int p7 = 2;
    public static final int p8 = 54;
    public static final int q0 = 11;
    public static final int q1 = 35;
    public static final int q3 = 9;
    public static final int q7 = 3;
    public static final int q8 = 55;
    public static final int r0 = 12;
    public static final int r1 = 36;
    public static final int r4 = 0;
    public static final int r7 = 4;
    public static final int r8 = 56;
    public static final int s0 = 13;
    public static final int s1 = 37;
    public static final int s3 = 0;
    public static final int s4 = 1;
    public static final int s6 = 0;
    public static final int s7 = 5;
    public static final int s8 = 57;
    public static final int t0 = 14;
    public static final int t1 = 39;
    public static final int t3 = 1;
    public static final int t4 = 2;
    public static final int t7 = 6;
    public static final int t8 = 58;
    public static final int u0 = 15;
    public static final int u1 = 40;
    public static final int u3 = 2;
    public static final int u4 = 3;
    public static final int u7 = 7;
    public static final int u8 = 59;
    public static final int v0 = 16;
    public static final int v1 = 41;
    public static final int v3 = 3;
    public static final int v4 = 4;
    public static final int v6 = 0;
    public static final int v7 = 8;
    public static final int v8 = 62;
    public static final int w0 = 17;
    public static final int w3 = 4;
    public static final int w5 = 0;
    public static final int w6 = 1;
    public static final int w7 = 9;
    public static final int w8 = 63;
    public static final int x = 0;
    public static final int x0 = 18;
    public static final int x3 = 5;
    public static final int x6 = 2;
    public static final int x7 = 10;
    public static final int x8 = 64;
    public static final int y = 1;
    public static final int y0 = 19;
    public static final int y1 = 0;
    public static final int y3 = 6;
    public static final int y6 = 3;
    public static final int y7 = 11;
    public static final int y8 = 65;
    public static final int z = 2;
    public static final int z0 = 20;
    public static final int z1 = 1;
    public static final int z3 = 7;
    public static final int z6 = 4;
    public static final int z7 = 12;
    public static final int z8 = 66;
    /**
     * Its 29 ids give valid positions 0 to 28. Like every table here, it lists ids in ascending
     * order. A new id goes at its sorted place, and each index constant used with this table at or
     * beyond that place then has to grow by one.
     */
    public static final int[] a = {2130968670, 2130968677, 2130968678, 2130968969, 2130968970, 2130968971, 2130968972,
            2130968973, 2130968974, 2130969015, 2130969048, 2130969049, 2130969100, 2130969261, 2130969269, 2130969277,
            2130969278, 2130969282, 2130969302, 2130969329, 2130969454, 2130969654, 2130969746, 2130969774,
            2130969775, 2130969979, 2130969983, 2130970129, 2130970143};
    /**
     * One id, so 0 is the only position. The same id is also index 0 of R1, w2 and I4.
     */
    public static final int[] b = {16842931};
    /**
     * 16843071 is index 0 here and in E0, but index 11 in M1 and index 16 in N1. The position of
     * one attribute therefore has to be taken from the table it was requested with.
     */
    public static final int[] c = {16843071};
    /**
     * Zero-length table: a request built from it asks for nothing, no index constant fits it, and
     * a loop bounded by its length does not run.
     */
    public static final int[] d = {};
    /**
     * Worked example of pairing: e has six ids, so index 0 reads 2130968670 and index 5 reads
     * 2130970143, while 6 is past the end. Five of its ids also appear in a, where 2130969261 sits
     * at index 13 instead of the index 3 it has here.
     */
    public static final int[] e = {2130968670, 2130968677, 2130968842, 2130969261, 2130969983, 2130970143};
    /**
     * Two ids, so the only valid positions are 0 and 1.
     */
    public static final int[] f = {2130969131, 2130969308};
    /**
     * Eight ids, positions 0 to 7. Its first id, 16842994, is the middle entry (index 1) of both
     * t6 and R8.
     */
    public static final int[] g = {16842994, 2130968748, 2130968751, 2130969443, 2130969444, 2130969650, 2130969891,
            2130969909};
    /**
     * Holds the same six ids in the same order as n6. A position counted for one table reads the
     * same attribute from the other only while both stay identical.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The last id here, 16843161, is index 1 in i, index 0 in j and the sole entry of o6.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Nine ids, positions 0 to 8. The id 2130969100 at index 3 recurs in a, U1, V1, Z1, c0, I2,
     * G4, I4, E5 and a6, for example at index 12 in a and index 0 in U1.
     */
    public static final int[] k = {16842964, 16843919, 16844096, 2130969100, 2130969132, 2130969432, 2130969433,
            2130969434, 2130969953};
    public static final int[] l = {2130969944, 2130969945, 2130969949, 2130969950};
    public static final int[] m = {2130969428, 2130969429, 2130969430};
    /**
     * Declared like d but as a separate array object, so d == q is false even though both are
     * empty and Arrays.equals(d, q) is true.
     */
    public static final int[] q = {};
    /**
     * Four ids, positions 0 to 3.
     */
    public static final int[] r = {16843033, 2130969933, 2130970126, 2130970127};
    /**
     * Its first id, 16843074, is also index 2 of q6.
     */
    public static final int[] s = {16843074, 2130970118, 2130970119, 2130970120};
    /**
     * Seven ids, positions 0 to 6. The id 16842804 at index 0 here also opens u, H0, l4, E5, F5,
     * F8 and K8.
     */
    public static final int[] t = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Shows why positions cannot be shared between tables. This table has 22 ids, and the four it
     * shares with W6 (2130969218, 2130969227, 2130970034 and 2130970091) sit at indexes 16, 17, 20
     * and 21 here but at 12 to 15 in W6.
     */
    public static final int[] u = {16842804, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130969061,
            2130969062, 2130969063, 2130969064, 2130969066, 2130969067, 2130969068, 2130969069, 2130969104,
            2130969182, 2130969218, 2130969227, 2130969357, 2130969436, 2130970034, 2130970091};
    /**
     * At 127 ids, positions 0 to 126, v is the longest table here. Every index constant in the
     * class is in range for it, though that does not show which constants belong with it.
     */
    public static final int[] v = {16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
            2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613,
            2130968614, 2130968615, 2130968616, 2130968621, 2130968630, 2130968631, 2130968632, 2130968633,
            2130968661, 2130968720, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968753,
            2130968754, 2130968782, 2130968793, 2130968855, 2130968856, 2130968857, 2130968859, 2130968860,
            2130968861, 2130968862, 2130968887, 2130968889, 2130968911, 2130968984, 2130969039, 2130969044,
            2130969045, 2130969051, 2130969056, 2130969091, 2130969092, 2130969096, 2130969097, 2130969099,
            2130969277, 2130969296, 2130969439, 2130969440, 2130969441, 2130969442, 2130969445, 2130969446,
            2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969685,
            2130969686, 2130969687, 2130969745, 2130969747, 2130969792, 2130969795, 2130969796, 2130969797,
            2130969847, 2130969852, 2130969854, 2130969855, 2130969920, 2130969921, 2130969996, 2130970057,
            2130970059, 2130970060, 2130970061, 2130970063, 2130970064, 2130970065, 2130970066, 2130970078,
            2130970079, 2130970146, 2130970147, 2130970149, 2130970150, 2130970193, 2130970208, 2130970209,
            2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217};
    /**
     * Twenty-two ids, positions 0 to 21.
     */
    public static final int[] w = {2130968671, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968687,
            2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695,
            2130969279, 2130969280, 2130969563, 2130969661, 2130969663, 2130970191, 2130970192};
    /**
     * The only array with a single capital-letter name. The other capitals A to Z name int
     * constants and there is no int T, so ResourceIds.T is this nine-id table.
     */
    public static final int[] T = {16843065, 2130969266, 2130969303, 2130969585, 2130969882, 2130969884, 2130970159,
            2130970162, 2130970167};
    /**
     * Seventeen ids, positions 0 to 16.
     */
    public static final int[] c0 = {2130968628, 2130968679, 2130969100, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969270, 2130969580, 2130969653, 2130969678,
            2130969680, 2130969681, 2130969812};
    /**
     * Three ids. The id 16843072 at index 0 here is index 1 in both E0 and J8.
     */
    public static final int[] d0 = {16843072, 2130968946, 2130969323};
    /**
     * Twenty-four ids. The seven ids of o2 match indexes 14 to 20 here in the same order, so
     * position k in o2 corresponds to position k + 14 here. S5 shares this table's first five ids
     * at the same positions 0 to 4.
     */
    public static final int[] e0 = {16843039, 16843040, 16843840, 2130968679, 2130968704, 2130968705, 2130968706,
            2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130968713, 2130969248, 2130969510,
            2130969512, 2130969514, 2130969678, 2130969680, 2130969681, 2130969684, 2130969868, 2130969876,
            2130969881};
    public static final int[] C0 = {2130968637};
    public static final int[] D0 = {2130969791, 2130969879};
    /**
     * Thirteen ids. Its last five also appear in R5, which places 2130968977 and 2130968980
     * between them, so 2130968978 is index 10 here but index 3 in R5.
     */
    public static final int[] E0 = {16843071, 16843072, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762,
            2130968763, 2130968975, 2130968976, 2130968978, 2130968979, 2130968981};
    public static final int[] G0 = {16843016, 2130968778, 2130968779, 2130968780};
    /**
     * Forty-two ids, positions 0 to 41.
     */
    public static final int[] H0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968785,
            2130968786, 2130968790, 2130968791, 2130968794, 2130968795, 2130968796, 2130968798, 2130968799,
            2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968809, 2130968810, 2130968811,
            2130968813, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841,
            2130969118, 2130969267, 2130969283, 2130969288, 2130969816, 2130969868, 2130969876, 2130969886,
            2130970080, 2130970097};
    /**
     * Seven ids. 2130969856 at index 4 and 2130969912 at index 6 are indexes 2 and 3 of d3.
     */
    public static final int[] w1 = {2130968784, 2130968805, 2130968806, 2130968807, 2130969856, 2130969910,
            2130969912};
    /**
     * Its three ids interleave with the two of x2, running 2130969301 to 2130969307 across both
     * tables with no id in common.
     */
    public static final int[] x1 = {2130969304, 2130969306, 2130969307};
    public static final int[] B1 = {2130968831, 2130968834};
    /**
     * Its middle id, 2130969543, is the only entry of v5.
     */
    public static final int[] E1 = {2130968832, 2130969543, 2130969857};
    /**
     * Twenty-four ids, positions 0 to 23.
     */
    public static final int[] I1 = {2130968846, 2130968847, 2130968848, 2130968982, 2130969134, 2130969135,
            2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969149, 2130969229,
            2130969566, 2130969836, 2130969838, 2130969954, 2130970129, 2130970131, 2130970132, 2130970139,
            2130970142, 2130970145};
    public static final int[] J1 = {2130969366, 2130969367};
    /**
     * 16843173 is index 0 here and in m2, and index 2 of F4.
     */
    public static final int[] K1 = {16843173, 16843551, 16844359, 2130968638, 2130969353};
    /**
     * Shares its first two ids with N3, but 2130968755, index 2 here, is index 5 in N3.
     */
    public static final int[] L1 = {16843015, 2130968745, 2130968755, 2130968756};
    /**
     * 124 ids, positions 0 to 123. Much of it runs alongside N1 and P1, but small differences
     * early on shift later positions, as shown for P1.
     */
    public static final int[] M1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968642,
            2130968645, 2130968699, 2130968700, 2130968701, 2130968776, 2130968964, 2130968965, 2130969060,
            2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969257, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
            2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
            2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
            2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404,
            2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
            2130969413, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421,
            2130969422, 2130969423, 2130969426, 2130969431, 2130969635, 2130969636, 2130969694, 2130969734,
            2130969743, 2130969786, 2130969787, 2130969788, 2130970170, 2130970172, 2130970174, 2130970198};
    /**
     * 115 ids, positions 0 to 114. It has ids such as 16842965 to 16842969 that M1 lacks, so its
     * positions drift from M1's early on.
     */
    public static final int[] N1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700,
            2130968701, 2130968776, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968961,
            2130968964, 2130968965, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969212,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969257, 2130969360, 2130969368, 2130969369,
            2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
            2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
            2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413, 2130969415, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969426, 2130969427, 2130969431};
    public static final int[] O1 = {2130968967, 2130969739};
    /**
     * 122 ids. It matches M1 through 16843072 at index 12, then adds 16843189 and 16843190, so
     * 16843551 is index 13 in M1 but index 15 here.
     */
    public static final int[] P1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968642, 2130968645, 2130968699, 2130968700, 2130968701, 2130968776, 2130968960,
            2130968964, 2130968965, 2130969038, 2130969060, 2130969198, 2130969199, 2130969200, 2130969201,
            2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969210, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969257, 2130969368,
            2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
            2130969385, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
            2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969410,
            2130969411, 2130969412, 2130969413, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
            2130969420, 2130969421, 2130969422, 2130969423, 2130969426, 2130969431, 2130969635, 2130969636,
            2130969694, 2130969734, 2130969743, 2130969788, 2130970172, 2130970174};
    public static final int[] Q1 = {2130969352, 2130969952};
    /**
     * Seven ids. Index 0 is the same id that makes up all of b.
     */
    public static final int[] R1 = {16842931, 2130969363, 2130969364, 2130969365, 2130969414, 2130969424,
            2130969425};
    /**
     * Eleven ids, positions 0 to 10.
     */
    public static final int[] S1 = {2130968659, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
            2130969014, 2130969016, 2130969017, 2130969018, 2130969582};
    public static final int[] T1 = {2130968657, 2130968658, 2130968696, 2130968854, 2130969065, 2130969247,
            2130969919, 2130970103};
    /**
     * A single id, 2130969100, which also appears in ten other tables at various positions.
     */
    public static final int[] U1 = {2130969100};
    public static final int[] V1 = {2130968845, 2130969100, 2130969142, 2130969143, 2130969267, 2130969886,
            2130969901};
    /**
     * Two ids. a2 holds only the first of them, so index 0 reads the same attribute from either
     * table and index 1 exists only here.
     */
    public static final int[] W1 = {2130968702, 2130968703};
    /**
     * Seventeen ids, positions 0 to 16.
     */
    public static final int[] Z1 = {16842766, 2130968679, 2130968680, 2130968719, 2130969100, 2130969118,
            2130969157, 2130969158, 2130969267, 2130969281, 2130969565, 2130969771, 2130969816, 2130969868,
            2130969876, 2130969886, 2130970183};
    public static final int[] a2 = {2130968702};
    public static final int[] c2 = {2130969340, 2130969437};
    /**
     * Seven consecutive ids, 2130969219 to 2130969225, so the position here equals the id minus
     * 2130969219. That rule holds only while the run stays unbroken.
     */
    public static final int[] d2 = {2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225};
    public static final int[] e2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969217, 2130969226,
            2130969227, 2130969228, 2130970179};
    public static final int[] f2 = {16843017, 16843264, 2130969231};
    /**
     * Three ids. k2 drops the middle one, so 16842961 is index 2 here but index 1 in k2.
     */
    public static final int[] j2 = {16842755, 16842960, 16842961};
    public static final int[] k2 = {16842755, 16842961};
    /**
     * Twelve ids, positions 0 to 11.
     */
    public static final int[] l2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static final int[] m2 = {16843173, 16844052};
    public static final int[] n2 = {2130968640, 2130968715, 2130968738, 2130968983, 2130969006, 2130969297,
            2130969298, 2130969299, 2130969300, 2130969676, 2130969830, 2130969831, 2130969833, 2130970200};
    /**
     * Seven ids. H4 holds two of them, 2130969678 and 2130969684, which are at indexes 3 and 6
     * here but 3 and 4 in H4.
     */
    public static final int[] o2 = {2130969510, 2130969512, 2130969514, 2130969678, 2130969680, 2130969681,
            2130969684};
    /**
     * Nineteen ids. Unlike q2 and s2, it includes 16843552 and 16843553, so 16843554 is index 3
     * here but index 1 in those tables.
     */
    public static final int[] p2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969008, 2130969233, 2130969635, 2130969637, 2130970170,
            2130970172, 2130970174};
    /**
     * Twenty-one ids, identical to s2 at positions 0 to 15. After that, q2 lists 2130970202 to
     * 2130970206 and s2 lists 2130970201 to 2130970205, so 2130970202 is index 16 here and index
     * 17 in s2.
     */
    public static final int[] q2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969008, 2130969233, 2130969635, 2130969637, 2130970172, 2130970174, 2130970202,
            2130970203, 2130970204, 2130970205, 2130970206};
    /**
     * Twelve ids, positions 0 to 11.
     */
    public static final int[] r2 = {2130969008, 2130969060, 2130969233, 2130969350, 2130969637, 2130969694,
            2130969696, 2130969697, 2130969698, 2130969699, 2130969913, 2130970172};
    public static final int[] s2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969008, 2130969233, 2130969635, 2130969637, 2130970172, 2130970174, 2130970201,
            2130970202, 2130970203, 2130970204, 2130970205};
    /**
     * Thirteen ids, positions 0 to 12.
     */
    public static final int[] t2 = {2130969233, 2130969637, 2130969638, 2130969639, 2130969664, 2130969666,
            2130969667, 2130970176, 2130970177, 2130970178, 2130970195, 2130970196, 2130970197};
    /**
     * Seventy-six ids, positions 0 to 75, making it one of the six tables long enough for the
     * index constants from 67 upward.
     */
    public static final int[] u2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
            16843702, 2130968699, 2130968700, 2130968701, 2130968776, 2130968964, 2130968965, 2130969257,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375,
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399,
            2130969400, 2130969401, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969426, 2130969431,
            2130969564, 2130969568, 2130969584, 2130969588};
    /**
     * Nine ids. 16842948 sits at index 1 here, while it opens M1, N1, P1, u2 and z5 and is the
     * only entry of Q8.
     */
    public static final int[] v2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969049, 2130969054,
            2130969578, 2130969885};
    public static final int[] w2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] x2 = {2130969301, 2130969305};
    public static final int[] y2 = {16843436, 16843437};
    public static final int[] z2 = {2130968672, 2130968673, 2130968674, 2130968675};
    /**
     * Six consecutive ids, 2130969515 to 2130969520, so positions 0 to 5 follow the ids one step
     * at a time, as in z2, z4 and E4.
     */
    public static final int[] A2 = {2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520};
    public static final int[] B2 = {16843296, 16843916, 2130969905, 2130969906, 2130969907, 2130969908};
    /**
     * Twenty-two ids. Its indexes 1 to 4 hold the same four ids as indexes 0 to 3 of r3.
     */
    public static final int[] I2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968679,
            2130968680, 2130968994, 2130969100, 2130969282, 2130969284, 2130969285, 2130969286, 2130969289,
            2130969290, 2130969816, 2130969868, 2130969876, 2130969955, 2130969958, 2130970144};
    public static final int[] d3 = {16842766, 2130968783, 2130969856, 2130969912};
    /**
     * Ten ids, positions 0 to 9.
     */
    public static final int[] i3 = {16843277, 2130969024, 2130969025, 2130969026, 2130969027, 2130969660, 2130969793,
            2130970222, 2130970223, 2130970224};
    public static final int[] r3 = {16843191, 16843192, 16843193, 16843194, 2130969321, 2130969333, 2130969334,
            2130969341, 2130969342, 2130969346};
    /**
     * Thirteen ids, positions 0 to 12.
     */
    public static final int[] C3 = {16843237, 2130968760, 2130968785, 2130968787, 2130968788, 2130968789, 2130968790,
            2130969816, 2130969868, 2130969876, 2130969946, 2130969955, 2130969958};
    /**
     * Eleven ids. Its last, 2130970186, is also the last of a4 and the only entry of r6.
     */
    public static final int[] N3 = {16843015, 2130968745, 2130968747, 2130968749, 2130968750, 2130968755, 2130968775,
            2130968792, 2130969121, 2130969128, 2130970186};
    public static final int[] Y3 = {2130969947, 2130969948};
    public static final int[] Z3 = {2130969050, 2130969052, 2130969053, 2130969055, 2130969358};
    public static final int[] a4 = {2130968755, 2130970186};
    /**
     * The pair that makes up d4 also appears in e0, H0, Z1, C3, R5 and m7, among others, at a
     * different position in each.
     */
    public static final int[] d4 = {2130969868, 2130969876};
    public static final int[] g4 = {2130970106, 2130970107, 2130970108, 2130970163, 2130970164, 2130970165};
    /**
     * h4 and l4 share their last two ids and differ only at index 0.
     */
    public static final int[] h4 = {16843958, 16844159, 2130969436};
    public static final int[] l4 = {16842804, 16844159, 2130969436};
    public static final int[] p4 = {2130968833, 2130969351};
    public static final int[] q4 = {2130969455, 2130969457, 2130969653, 2130969980, 2130970130};
    /**
     * Six ids. Five of them are also in x4, but 16843232 is not; x4 has 16843233 instead.
     */
    public static final int[] w4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Twenty-three ids, positions 0 to 22.
     */
    public static final int[] x4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968597, 2130968617, 2130968619, 2130968639,
            2130968968, 2130969289, 2130969290, 2130969662, 2130969883, 2130970152};
    public static final int[] y4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969770,
            2130969960};
    public static final int[] z4 = {2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594};
    public static final int[] A4 = {2130968642, 2130968645, 2130969060, 2130969634, 2130969636, 2130969694,
            2130969786, 2130969787, 2130969788, 2130970172};
    public static final int[] B4 = {2130969665, 2130969668};
    public static final int[] C4 = {2130968655, 2130969007, 2130969360, 2130969595, 2130969635, 2130969888};
    public static final int[] D4 = {2130969028, 2130969361};
    public static final int[] E4 = {2130970030, 2130970031, 2130970032};
    public static final int[] F4 = {16843093, 16843097, 16843173, 2130969508, 2130969868};
    /**
     * Fourteen ids, positions 0 to 13.
     */
    public static final int[] G4 = {2130968679, 2130969100, 2130969319, 2130969320, 2130969325, 2130969326,
            2130969330, 2130969331, 2130969332, 2130969344, 2130969345, 2130969346, 2130969356, 2130969579};
    public static final int[] H4 = {2130969260, 2130969328, 2130969581, 2130969678, 2130969684};
    /**
     * Thirty-five ids, positions 0 to 34.
     */
    public static final int[] I4 = {16842931, 16842964, 16842973, 16843039, 2130968722, 2130969052, 2130969053,
            2130969076, 2130969100, 2130969260, 2130969320, 2130969322, 2130969324, 2130969325, 2130969326,
            2130969327, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969343, 2130969346, 2130969347, 2130969579, 2130969868, 2130969876, 2130969961,
            2130969962, 2130969963, 2130969964, 2130970153};
    public static final int[] q5 = {2130968829, 2130970029};
    /**
     * Nineteen ids, positions 0 to 18.
     */
    public static final int[] r5 = {2130968660, 2130969057, 2130969058, 2130969059, 2130969435, 2130969560,
            2130969567, 2130969640, 2130969658, 2130969670, 2130969829, 2130969928, 2130969929, 2130969930,
            2130969931, 2130969932, 2130970154, 2130970155, 2130970156};
    public static final int[] s5 = {16843126, 16843465, 2130969675};
    public static final int[] t5 = {2130969943};
    public static final int[] u5 = {16842972, 16843551, 2130969402, 2130969635, 2130970198};
    public static final int[] v5 = {2130969543};
    public static final int[] x5 = {2130969586, 2130970190};
    public static final int[] y5 = {2130969677, 2130969683};
    /**
     * Twelve ids, positions 0 to 11.
     */
    public static final int[] z5 = {16842948, 16842987, 16842993, 2130969159, 2130969160, 2130969161, 2130969162,
            2130969163, 2130969362, 2130969815, 2130969918, 2130969934};
    public static final int[] A5 = {2130969312};
    public static final int[] C5 = {2130968709};
    /**
     * Twelve ids. 2130969100 sits at index 5 here.
     */
    public static final int[] E5 = {16842804, 16843087, 16843088, 2130969029, 2130969031, 2130969100, 2130969230,
            2130969268, 2130969653, 2130969955, 2130969958, 2130970128};
    /**
     * Twenty-seven ids, positions 0 to 26.
     */
    public static final int[] F5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968643,
            2130968644, 2130968662, 2130968835, 2130968945, 2130969030, 2130969249, 2130969260, 2130969268,
            2130969291, 2130969359, 2130969789, 2130969790, 2130969844, 2130969845, 2130969846, 2130969965,
            2130969987, 2130970185, 2130970199};
    public static final int[] G5 = {2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968995,
            2130968996, 2130968997, 2130968998, 2130968999};
    /**
     * Eleven ids, positions 0 to 10.
     */
    public static final int[] R5 = {2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
            2130968981, 2130969868, 2130969876, 2130969955, 2130969958};
    public static final int[] S5 = {16843039, 16843040, 16843840, 2130968679, 2130968704, 2130968987, 2130969868,
            2130969876};
    /**
     * Twenty-five ids, positions 0 to 24.
     */
    public static final int[] Y5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969258, 2130969259,
            2130969354, 2130969355, 2130969587, 2130970104, 2130970105, 2130970109, 2130970110, 2130970111,
            2130970115, 2130970116, 2130970117, 2130970121, 2130970122, 2130970124, 2130970159, 2130970160,
            2130970161, 2130970166};
    public static final int[] Z5 = {2130969915, 2130969916, 2130969917};
    /**
     * Ten ids. 2130969100 sits at index 6 here.
     */
    public static final int[] a6 = {16843039, 2130968618, 2130968651, 2130968676, 2130968679, 2130968680, 2130969100,
            2130969561, 2130969868, 2130969876};
    /**
     * Five ids. Its last, 2130969746, also appears in a and J8.
     */
    public static final int[] l6 = {16842930, 16843126, 16843131, 16843362, 2130969746};
    public static final int[] m6 = {16842960, 2130968966};
    /**
     * Same contents and order as h, so any change to one must be matched in the other for shared
     * positions to stay valid.
     */
    public static final int[] n6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] o6 = {16843161};
    public static final int[] p6 = {2130969032};
    public static final int[] q6 = {16843044, 16843045, 16843074, 2130969890, 2130969927, 2130969992, 2130969993,
            2130969997, 2130970112, 2130970113, 2130970114, 2130970158, 2130970168, 2130970169};
    public static final int[] r6 = {2130970186};
    public static final int[] t6 = {16842754, 16842994, 16843087};
    /**
     * Twenty-seven ids. For indexes 0 to 21 the id is 2130970000 plus the index. From index 22 the
     * ids skip values (index 22 holds 2130970023), so that rule no longer holds.
     */
    public static final int[] u6 = {2130970000, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005,
            2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013,
            2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021,
            2130970023, 2130970024, 2130970026, 2130970027, 2130970028};
    /**
     * Sixteen ids, positions 0 to 15.
     */
    public static final int[] W6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969218, 2130969227, 2130970034, 2130970091};
    public static final int[] k7 = {2130970085};
    /**
     * Seventy-two ids, positions 0 to 71, exactly enough for the largest index constant in the
     * class.
     */
    public static final int[] m7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968727,
            2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735,
            2130968736, 2130968737, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
            2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969129, 2130969130,
            2130969133, 2130969262, 2130969263, 2130969264, 2130969265, 2130969273, 2130969274, 2130969275,
            2130969276, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969736, 2130969737,
            2130969738, 2130969760, 2130969761, 2130969762, 2130969868, 2130969876, 2130969936, 2130969937,
            2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969984, 2130969985, 2130969986};
    public static final int[] F8 = {16842804, 2130969116, 2130969117};
    /**
     * Thirty ids. The run 2130968969 to 2130968974 sits at indexes 5 to 10 here but 3 to 8 in a.
     */
    public static final int[] J8 = {16842927, 16843072, 2130968746, 2130968843, 2130968844, 2130968969, 2130968970,
            2130968971, 2130968972, 2130968973, 2130968974, 2130969454, 2130969456, 2130969562, 2130969579,
            2130969651, 2130969652, 2130969746, 2130969979, 2130969981, 2130969982, 2130970129, 2130970133,
            2130970134, 2130970135, 2130970136, 2130970137, 2130970138, 2130970140, 2130970141};
    /**
     * Eight ids, positions 0 to 7.
     */
    public static final int[] K8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968679};
    /**
     * Twelve ids. Its indexes 0 to 10 hold the same ids as indexes 1 to 11 of p2, so positions
     * here are one lower than there for those ids.
     */
    public static final int[] L8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130970170};
    /**
     * Eleven ids, positions 0 to 10.
     */
    public static final int[] M8 = {16842960, 2130968668, 2130968962, 2130968963, 2130969094, 2130969361, 2130969632,
            2130969694, 2130969935, 2130970171, 2130970173};
    public static final int[] N8 = {2130968966, 2130969808, 2130969809, 2130969810, 2130969811};
    public static final int[] O8 = {16842752, 16842970, 2130969679, 2130969682, 2130970102};
    public static final int[] P8 = {16842964, 2130968679, 2130968680};
    /**
     * A single id, 16842948, which is also index 0 of M1, N1, P1, u2 and z5.
     */
    public static final int[] Q8 = {16842948};
    /**
     * Three ids. 16842960 at index 0 is also index 0 of m6 and M8.
     */
    public static final int[] R8 = {16842960, 16842994, 16842995};
}
