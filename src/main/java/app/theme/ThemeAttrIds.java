/*
 * Supplies fixed lookup data and no behaviour: 456 int constants, ATTR_INDEX_1 to ATTR_INDEX_456,
 * and 143 int arrays, ATTRS_1 to ATTRS_143, with no methods and no instance state. A caller uses
 * index constants as zero-based slots into one of the arrays, so a constant means something only
 * together with the array whose layout it matches, and nothing in this class records which
 * constant goes with which array. All fields are public static final and shared by every caller;
 * final fixes each array reference but not its elements, so a write to any element changes what
 * every later reader sees. Because slot numbers carry the meaning, adding, removing or reordering
 * an entry moves every entry after it, and every constant read against that array has to move with
 * it.
 */
package app.theme;

// Styleable attribute id arrays and the index constants used to read them.
public abstract class ThemeAttrIds {

  /**
   * A value here is a zero-based slot, so 20 needs an array of at least 21 entries: used with
   * ATTRS_1, which has 29, it reads 2130969345, while on the two-entry ATTRS_6 the same read
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int ATTR_INDEX_1 = 20;

  /**
   * Slot 2 of ATTRS_56 is 16842961, but ATTRS_57 holds that same id at slot 1 and has no slot 2 at
   * all, so a constant laid out for one of these arrays cannot be reused on the other.
   */
  public static final int ATTR_INDEX_2 = 2;

  public static final int ATTR_INDEX_3 = 3;

  /**
   * Holds the same 4 as ATTR_INDEX_5 below. Equal constants read the same slot of one array, yet
   * across arrays slot 4 holds unrelated ids, for example 2130968910 in ATTRS_1 and 2130969703 in
   * ATTRS_5, so equal values do not mean equal lookups.
   */
  public static final int ATTR_INDEX_4 = 4;

  public static final int ATTR_INDEX_5 = 4;

  public static final int ATTR_INDEX_6 = 24;

  /**
   * 32 is past the last slot of ATTRS_1, which is 28, so a read with it only succeeds on longer
   * arrays such as ATTRS_19, ATTRS_30 or ATTRS_39.
   */
  public static final int ATTR_INDEX_7 = 32;

  /**
   * 21 is the last slot of the 22-entry ATTRS_18, holding 2130969802; ATTRS_131 holds that same id
   * at slot 15, so one slot number cannot be carried between the two arrays.
   */
  public static final int ATTR_INDEX_8 = 21;

  /**
   * Slot 3 of ATTRS_1 is 2130968909, and ATTRS_135 keeps the same run 2130968909 to 2130968914 two
   * places later, starting at slot 5, because it has two extra entries in front.
   */
  public static final int ATTR_INDEX_9 = 3;

  public static final int ATTR_INDEX_10 = 4;

  /**
   * 0 is the first slot and the only one a single-entry array such as ATTRS_2, ATTRS_25 or
   * ATTRS_47 accepts; on the empty ATTRS_4 and ATTRS_14 even slot 0 is out of range and throws.
   */
  public static final int ATTR_INDEX_11 = 0;

  /**
   * Slot 5 is the last of ATTRS_5, holding 2130969855; ATTRS_1 ends with the same id but at slot
   * 28.
   */
  public static final int ATTR_INDEX_12 = 5;

  public static final int ATTR_INDEX_13 = 25;

  public static final int ATTR_INDEX_14 = 33;

  /**
   * Slot 0 reads the same id, 2130968690, from ATTRS_49 and ATTRS_51 because the one-entry
   * ATTRS_51 repeats the first entry of ATTRS_49; slot 1 exists only in ATTRS_49.
   */
  public static final int ATTR_INDEX_15 = 0;

  public static final int ATTR_INDEX_16 = 22;

  public static final int ATTR_INDEX_17 = 4;

  public static final int ATTR_INDEX_18 = 5;

  /**
   * In ATTRS_28, whose eleven entries are consecutive values, slot 6 holds the first entry plus 6,
   * that is 2130968750 + 6 = 2130968756; this shortcut fails on arrays with gaps such as ATTRS_116
   * or ATTRS_130.
   */
  public static final int ATTR_INDEX_19 = 6;

  /**
   * 26 is the last slot of both 27-entry arrays ATTRS_20 and ATTRS_130, giving 2130969907 and
   * 2130969741 respectively; an entry appended to either array would take slot 27.
   */
  public static final int ATTR_INDEX_20 = 26;

  public static final int ATTR_INDEX_21 = 34;

  /**
   * Slot 1 of ATTRS_9 is 16843161, the id that ATTRS_10 and ATTRS_125 hold at slot 0; ATTRS_125
   * has only that one entry, so slot 1 on it throws.
   */
  public static final int ATTR_INDEX_22 = 1;

  public static final int ATTR_INDEX_23 = 23;

  /**
   * ATTRS_24 and ATTRS_118 agree on slots 0 to 4, but slot 5 already differs: 2130968693 in
   * ATTRS_24 and 2130968927 in ATTRS_118, so a shared prefix does not make the arrays
   * interchangeable beyond it.
   */
  public static final int ATTR_INDEX_24 = 5;

  public static final int ATTR_INDEX_25 = 6;

  /**
   * 35 is the last slot of the 36-entry ATTRS_102, whose final entry is 2130969866.
   */
  public static final int ATTR_INDEX_26 = 35;

  /**
   * Slot 2 of ATTRS_22 holds 2130969019, an id that ATTRS_1 keeps at slot 12, ATTRS_48 at slot 1
   * and ATTRS_47 at slot 0; where an id sits has to be read from the specific array.
   */
  public static final int ATTR_INDEX_27 = 2;

  public static final int ATTR_INDEX_28 = 24;

  public static final int ATTR_INDEX_29 = 6;

  public static final int ATTR_INDEX_30 = 7;

  public static final int ATTR_INDEX_31 = 0;

  public static final int ATTR_INDEX_32 = 36;

  public static final int ATTR_INDEX_33 = 3;

  public static final int ATTR_INDEX_34 = 25;

  public static final int ATTR_INDEX_35 = 0;

  /**
   * Slot 8 is the last one of nine-entry arrays such as ATTRS_11, ATTRS_68, ATTRS_92 and
   * ATTRS_136; the eight-entry ATTRS_7 and ATTRS_61 have no slot 8.
   */
  public static final int ATTR_INDEX_36 = 8;

  public static final int ATTR_INDEX_37 = 0;

  public static final int ATTR_INDEX_38 = 1;

  public static final int ATTR_INDEX_39 = 37;

  public static final int ATTR_INDEX_40 = 0;

  public static final int ATTR_INDEX_41 = 4;

  public static final int ATTR_INDEX_42 = 26;

  public static final int ATTR_INDEX_43 = 0;

  public static final int ATTR_INDEX_44 = 1;

  public static final int ATTR_INDEX_45 = 9;

  public static final int ATTR_INDEX_46 = 0;

  public static final int ATTR_INDEX_47 = 2;

  public static final int ATTR_INDEX_48 = 38;

  public static final int ATTR_INDEX_49 = 1;

  public static final int ATTR_INDEX_50 = 5;

  public static final int ATTR_INDEX_51 = 27;

  public static final int ATTR_INDEX_52 = 1;

  public static final int ATTR_INDEX_53 = 2;

  public static final int ATTR_INDEX_54 = 0;

  public static final int ATTR_INDEX_55 = 1;

  public static final int ATTR_INDEX_56 = 3;

  public static final int ATTR_INDEX_57 = 39;

  public static final int ATTR_INDEX_58 = 2;

  public static final int ATTR_INDEX_59 = 6;

  /**
   * 28 is the last slot of the 29-entry arrays ATTRS_1 and ATTRS_115, whose final entries are
   * 2130969855 and 2130969914.
   */
  public static final int ATTR_INDEX_60 = 28;

  public static final int ATTR_INDEX_61 = 3;

  public static final int ATTR_INDEX_62 = 0;

  public static final int ATTR_INDEX_63 = 2;

  public static final int ATTR_INDEX_64 = 4;

  public static final int ATTR_INDEX_65 = 40;

  public static final int ATTR_INDEX_66 = 3;

  public static final int ATTR_INDEX_67 = 7;

  /**
   * 29 is the last slot of the 30-entry arrays ATTRS_119 and ATTRS_135; ATTRS_119 ends in
   * 2130969880, the id that the three-entry ATTRS_70 holds at slot 2.
   */
  public static final int ATTR_INDEX_68 = 29;

  public static final int ATTR_INDEX_69 = 0;

  public static final int ATTR_INDEX_70 = 4;

  public static final int ATTR_INDEX_71 = 1;

  public static final int ATTR_INDEX_72 = 0;

  public static final int ATTR_INDEX_73 = 3;

  public static final int ATTR_INDEX_74 = 5;

  /**
   * 41 is the last slot of the 42-entry ATTRS_30, whose final entry is 2130969807; no array from
   * ATTRS_1 to ATTRS_18 is that long, the longest of them having 29 entries.
   */
  public static final int ATTR_INDEX_75 = 41;

  public static final int ATTR_INDEX_76 = 4;

  public static final int ATTR_INDEX_77 = 8;

  public static final int ATTR_INDEX_78 = 30;

  public static final int ATTR_INDEX_79 = 1;

  public static final int ATTR_INDEX_80 = 5;

  public static final int ATTR_INDEX_81 = 2;

  public static final int ATTR_INDEX_82 = 4;

  public static final int ATTR_INDEX_83 = 6;

  public static final int ATTR_INDEX_84 = 42;

  public static final int ATTR_INDEX_85 = 5;

  public static final int ATTR_INDEX_86 = 9;

  public static final int ATTR_INDEX_87 = 31;

  public static final int ATTR_INDEX_88 = 2;

  public static final int ATTR_INDEX_89 = 6;

  public static final int ATTR_INDEX_90 = 3;

  public static final int ATTR_INDEX_91 = 0;

  public static final int ATTR_INDEX_92 = 5;

  public static final int ATTR_INDEX_93 = 7;

  public static final int ATTR_INDEX_94 = 43;

  public static final int ATTR_INDEX_95 = 6;

  /**
   * Slot 10 of ATTRS_27 is 2130968918, which ATTRS_117 holds at slot 3; ATTRS_117 lists 2130968915
   * to 2130968921 without gaps, while ATTRS_27 leaves out 2130968917 and 2130968920, so the two
   * layouts drift apart.
   */
  public static final int ATTR_INDEX_96 = 10;

  public static final int ATTR_INDEX_97 = 32;

  public static final int ATTR_INDEX_98 = 3;

  public static final int ATTR_INDEX_99 = 4;

  public static final int ATTR_INDEX_100 = 1;

  public static final int ATTR_INDEX_101 = 6;

  public static final int ATTR_INDEX_102 = 8;

  public static final int ATTR_INDEX_103 = 44;

  public static final int ATTR_INDEX_104 = 7;

  public static final int ATTR_INDEX_105 = 11;

  public static final int ATTR_INDEX_106 = 33;

  public static final int ATTR_INDEX_107 = 4;

  public static final int ATTR_INDEX_108 = 0;

  public static final int ATTR_INDEX_109 = 5;

  public static final int ATTR_INDEX_110 = 2;

  public static final int ATTR_INDEX_111 = 7;

  public static final int ATTR_INDEX_112 = 9;

  public static final int ATTR_INDEX_113 = 45;

  public static final int ATTR_INDEX_114 = 8;

  public static final int ATTR_INDEX_115 = 12;

  public static final int ATTR_INDEX_116 = 34;

  public static final int ATTR_INDEX_117 = 5;

  public static final int ATTR_INDEX_118 = 1;

  public static final int ATTR_INDEX_119 = 6;

  public static final int ATTR_INDEX_120 = 1;

  public static final int ATTR_INDEX_121 = 3;

  public static final int ATTR_INDEX_122 = 8;

  public static final int ATTR_INDEX_123 = 10;

  public static final int ATTR_INDEX_124 = 46;

  public static final int ATTR_INDEX_125 = 9;

  public static final int ATTR_INDEX_126 = 13;

  public static final int ATTR_INDEX_127 = 35;

  public static final int ATTR_INDEX_128 = 6;

  public static final int ATTR_INDEX_129 = 2;

  public static final int ATTR_INDEX_130 = 7;

  public static final int ATTR_INDEX_131 = 2;

  public static final int ATTR_INDEX_132 = 4;

  public static final int ATTR_INDEX_133 = 9;

  /**
   * Slot 12 holds 2130968951 in ATTRS_62, but ATTRS_63 has that id at slot 10 because it lacks
   * 16843552 and 16843553; slot 12 of ATTRS_63 is 2130969467 instead.
   */
  public static final int ATTR_INDEX_134 = 12;

  public static final int ATTR_INDEX_135 = 47;

  public static final int ATTR_INDEX_136 = 10;

  public static final int ATTR_INDEX_137 = 14;

  public static final int ATTR_INDEX_138 = 36;

  public static final int ATTR_INDEX_139 = 7;

  public static final int ATTR_INDEX_140 = 3;

  public static final int ATTR_INDEX_141 = 11;

  public static final int ATTR_INDEX_142 = 3;

  public static final int ATTR_INDEX_143 = 5;

  public static final int ATTR_INDEX_144 = 14;

  public static final int ATTR_INDEX_145 = 48;

  public static final int ATTR_INDEX_146 = 11;

  public static final int ATTR_INDEX_147 = 15;

  public static final int ATTR_INDEX_148 = 37;

  public static final int ATTR_INDEX_149 = 14;

  public static final int ATTR_INDEX_150 = 4;

  public static final int ATTR_INDEX_151 = 12;

  public static final int ATTR_INDEX_152 = 4;

  public static final int ATTR_INDEX_153 = 6;

  public static final int ATTR_INDEX_154 = 49;

  public static final int ATTR_INDEX_155 = 12;

  public static final int ATTR_INDEX_156 = 16;

  public static final int ATTR_INDEX_157 = 39;

  /**
   * Slot 15 of ATTRS_42 is 16843551, which ATTRS_39 holds at slot 13; ATTRS_42 carries two extra
   * entries, 16843189 and 16843190, right after slot 12, which pushes the entries that follow two
   * slots higher.
   */
  public static final int ATTR_INDEX_158 = 15;

  public static final int ATTR_INDEX_159 = 5;

  public static final int ATTR_INDEX_160 = 5;

  public static final int ATTR_INDEX_161 = 7;

  public static final int ATTR_INDEX_162 = 0;

  public static final int ATTR_INDEX_163 = 50;

  /**
   * Slot 13 of ATTRS_130 is 2130969726, not 2130969725: the array skips that value, so from slot
   * 13 on its entries no longer equal the first entry plus the slot number, and two more skips,
   * 2130969735 and 2130969738, widen the gap further.
   */
  public static final int ATTR_INDEX_164 = 13;

  public static final int ATTR_INDEX_165 = 17;

  public static final int ATTR_INDEX_166 = 40;

  /**
   * ATTRS_63 and ATTRS_65 have 21 entries each and match on slots 0 to 15, but slot 16 is
   * 2130969923 in ATTRS_63 and 2130969922 in ATTRS_65, and slots 17 to 20 differ between them in
   * the same way.
   */
  public static final int ATTR_INDEX_167 = 16;

  public static final int ATTR_INDEX_168 = 6;

  public static final int ATTR_INDEX_169 = 0;

  public static final int ATTR_INDEX_170 = 6;

  public static final int ATTR_INDEX_171 = 8;

  public static final int ATTR_INDEX_172 = 51;

  public static final int ATTR_INDEX_173 = 14;

  public static final int ATTR_INDEX_174 = 18;

  public static final int ATTR_INDEX_175 = 41;

  public static final int ATTR_INDEX_176 = 17;

  public static final int ATTR_INDEX_177 = 7;

  public static final int ATTR_INDEX_178 = 1;

  public static final int ATTR_INDEX_179 = 7;

  public static final int ATTR_INDEX_180 = 9;

  public static final int ATTR_INDEX_181 = 0;

  public static final int ATTR_INDEX_182 = 52;

  public static final int ATTR_INDEX_183 = 15;

  public static final int ATTR_INDEX_184 = 19;

  public static final int ATTR_INDEX_185 = 18;

  public static final int ATTR_INDEX_186 = 8;

  public static final int ATTR_INDEX_187 = 2;

  public static final int ATTR_INDEX_188 = 8;

  public static final int ATTR_INDEX_189 = 10;

  public static final int ATTR_INDEX_190 = 1;

  public static final int ATTR_INDEX_191 = 53;

  public static final int ATTR_INDEX_192 = 16;

  public static final int ATTR_INDEX_193 = 20;

  public static final int ATTR_INDEX_194 = 0;

  public static final int ATTR_INDEX_195 = 21;

  public static final int ATTR_INDEX_196 = 9;

  public static final int ATTR_INDEX_197 = 3;

  public static final int ATTR_INDEX_198 = 9;

  public static final int ATTR_INDEX_199 = 11;

  public static final int ATTR_INDEX_200 = 2;

  public static final int ATTR_INDEX_201 = 54;

  public static final int ATTR_INDEX_202 = 17;

  public static final int ATTR_INDEX_203 = 21;

  public static final int ATTR_INDEX_204 = 1;

  public static final int ATTR_INDEX_205 = 22;

  public static final int ATTR_INDEX_206 = 10;

  public static final int ATTR_INDEX_207 = 4;

  public static final int ATTR_INDEX_208 = 10;

  public static final int ATTR_INDEX_209 = 12;

  public static final int ATTR_INDEX_210 = 3;

  public static final int ATTR_INDEX_211 = 55;

  public static final int ATTR_INDEX_212 = 18;

  public static final int ATTR_INDEX_213 = 23;

  public static final int ATTR_INDEX_214 = 2;

  public static final int ATTR_INDEX_215 = 11;

  public static final int ATTR_INDEX_216 = 6;

  public static final int ATTR_INDEX_217 = 11;

  public static final int ATTR_INDEX_218 = 0;

  public static final int ATTR_INDEX_219 = 4;

  public static final int ATTR_INDEX_220 = 56;

  public static final int ATTR_INDEX_221 = 19;

  public static final int ATTR_INDEX_222 = 3;

  public static final int ATTR_INDEX_223 = 0;

  public static final int ATTR_INDEX_224 = 12;

  public static final int ATTR_INDEX_225 = 7;

  public static final int ATTR_INDEX_226 = 12;

  public static final int ATTR_INDEX_227 = 0;

  public static final int ATTR_INDEX_228 = 1;

  public static final int ATTR_INDEX_229 = 5;

  public static final int ATTR_INDEX_230 = 57;

  public static final int ATTR_INDEX_231 = 20;

  public static final int ATTR_INDEX_232 = 4;

  public static final int ATTR_INDEX_233 = 13;

  public static final int ATTR_INDEX_234 = 8;

  public static final int ATTR_INDEX_235 = 13;

  public static final int ATTR_INDEX_236 = 3;

  public static final int ATTR_INDEX_237 = 2;

  public static final int ATTR_INDEX_238 = 6;

  public static final int ATTR_INDEX_239 = 58;

  public static final int ATTR_INDEX_240 = 21;

  public static final int ATTR_INDEX_241 = 5;

  public static final int ATTR_INDEX_242 = 0;

  public static final int ATTR_INDEX_243 = 14;

  public static final int ATTR_INDEX_244 = 9;

  public static final int ATTR_INDEX_245 = 14;

  public static final int ATTR_INDEX_246 = 4;

  public static final int ATTR_INDEX_247 = 7;

  public static final int ATTR_INDEX_248 = 59;

  public static final int ATTR_INDEX_249 = 22;

  public static final int ATTR_INDEX_250 = 3;

  public static final int ATTR_INDEX_251 = 6;

  public static final int ATTR_INDEX_252 = 1;

  public static final int ATTR_INDEX_253 = 15;

  public static final int ATTR_INDEX_254 = 10;

  public static final int ATTR_INDEX_255 = 15;

  public static final int ATTR_INDEX_256 = 7;

  public static final int ATTR_INDEX_257 = 0;

  public static final int ATTR_INDEX_258 = 8;

  public static final int ATTR_INDEX_259 = 60;

  public static final int ATTR_INDEX_260 = 23;

  public static final int ATTR_INDEX_261 = 16;

  public static final int ATTR_INDEX_262 = 16;

  public static final int ATTR_INDEX_263 = 8;

  public static final int ATTR_INDEX_264 = 1;

  public static final int ATTR_INDEX_265 = 9;

  public static final int ATTR_INDEX_266 = 61;

  public static final int ATTR_INDEX_267 = 24;

  public static final int ATTR_INDEX_268 = 0;

  public static final int ATTR_INDEX_269 = 19;

  public static final int ATTR_INDEX_270 = 17;

  public static final int ATTR_INDEX_271 = 9;

  public static final int ATTR_INDEX_272 = 2;

  public static final int ATTR_INDEX_273 = 10;

  /**
   * 64 only fits arrays of at least 65 entries; of the arrays here only ATTRS_19, ATTRS_39,
   * ATTRS_40, ATTRS_42, ATTRS_67 and ATTRS_133 are that long.
   */
  public static final int ATTR_INDEX_274 = 64;

  public static final int ATTR_INDEX_275 = 25;

  public static final int ATTR_INDEX_276 = 0;

  public static final int ATTR_INDEX_277 = 20;

  public static final int ATTR_INDEX_278 = 18;

  public static final int ATTR_INDEX_279 = 10;

  public static final int ATTR_INDEX_280 = 3;

  public static final int ATTR_INDEX_281 = 11;

  public static final int ATTR_INDEX_282 = 65;

  public static final int ATTR_INDEX_283 = 26;

  public static final int ATTR_INDEX_284 = 1;

  public static final int ATTR_INDEX_285 = 0;

  public static final int ATTR_INDEX_286 = 21;

  public static final int ATTR_INDEX_287 = 0;

  public static final int ATTR_INDEX_288 = 19;

  public static final int ATTR_INDEX_289 = 11;

  public static final int ATTR_INDEX_290 = 4;

  public static final int ATTR_INDEX_291 = 12;

  public static final int ATTR_INDEX_292 = 66;

  public static final int ATTR_INDEX_293 = 0;

  public static final int ATTR_INDEX_294 = 1;

  public static final int ATTR_INDEX_295 = 1;

  public static final int ATTR_INDEX_296 = 20;

  public static final int ATTR_INDEX_297 = 16;

  public static final int ATTR_INDEX_298 = 5;

  public static final int ATTR_INDEX_299 = 13;

  public static final int ATTR_INDEX_300 = 67;

  public static final int ATTR_INDEX_301 = 1;

  public static final int ATTR_INDEX_302 = 0;

  public static final int ATTR_INDEX_303 = 2;

  public static final int ATTR_INDEX_304 = 0;

  public static final int ATTR_INDEX_305 = 21;

  public static final int ATTR_INDEX_306 = 17;

  public static final int ATTR_INDEX_307 = 6;

  public static final int ATTR_INDEX_308 = 14;

  public static final int ATTR_INDEX_309 = 68;

  public static final int ATTR_INDEX_310 = 0;

  public static final int ATTR_INDEX_311 = 3;

  public static final int ATTR_INDEX_312 = 1;

  public static final int ATTR_INDEX_313 = 1;

  public static final int ATTR_INDEX_314 = 0;

  public static final int ATTR_INDEX_315 = 22;

  public static final int ATTR_INDEX_316 = 24;

  public static final int ATTR_INDEX_317 = 7;

  public static final int ATTR_INDEX_318 = 15;

  public static final int ATTR_INDEX_319 = 69;

  public static final int ATTR_INDEX_320 = 1;

  public static final int ATTR_INDEX_321 = 4;

  public static final int ATTR_INDEX_322 = 2;

  public static final int ATTR_INDEX_323 = 2;

  public static final int ATTR_INDEX_324 = 1;

  public static final int ATTR_INDEX_325 = 23;

  public static final int ATTR_INDEX_326 = 27;

  public static final int ATTR_INDEX_327 = 8;

  public static final int ATTR_INDEX_328 = 16;

  public static final int ATTR_INDEX_329 = 70;

  public static final int ATTR_INDEX_330 = 0;

  public static final int ATTR_INDEX_331 = 2;

  public static final int ATTR_INDEX_332 = 5;

  public static final int ATTR_INDEX_333 = 3;

  public static final int ATTR_INDEX_334 = 24;

  public static final int ATTR_INDEX_335 = 9;

  public static final int ATTR_INDEX_336 = 17;

  public static final int ATTR_INDEX_337 = 71;

  public static final int ATTR_INDEX_338 = 1;

  public static final int ATTR_INDEX_339 = 3;

  public static final int ATTR_INDEX_340 = 6;

  public static final int ATTR_INDEX_341 = 25;

  public static final int ATTR_INDEX_342 = 0;

  public static final int ATTR_INDEX_343 = 10;

  public static final int ATTR_INDEX_344 = 18;

  public static final int ATTR_INDEX_345 = 72;

  public static final int ATTR_INDEX_346 = 2;

  public static final int ATTR_INDEX_347 = 4;

  public static final int ATTR_INDEX_348 = 7;

  public static final int ATTR_INDEX_349 = 1;

  public static final int ATTR_INDEX_350 = 0;

  public static final int ATTR_INDEX_351 = 26;

  public static final int ATTR_INDEX_352 = 1;

  public static final int ATTR_INDEX_353 = 11;

  public static final int ATTR_INDEX_354 = 19;

  /**
   * 73 is the highest value among these constants and needs at least 74 entries; in ATTRS_133,
   * which has exactly 74, it is the last slot and reads 2130969706, and in ATTRS_67 it reads
   * 2130969409.
   */
  public static final int ATTR_INDEX_355 = 73;

  public static final int ATTR_INDEX_356 = 3;

  public static final int ATTR_INDEX_357 = 5;

  public static final int ATTR_INDEX_358 = 8;

  public static final int ATTR_INDEX_359 = 2;

  public static final int ATTR_INDEX_360 = 1;

  public static final int ATTR_INDEX_361 = 27;

  public static final int ATTR_INDEX_362 = 2;

  public static final int ATTR_INDEX_363 = 12;

  public static final int ATTR_INDEX_364 = 20;

  public static final int ATTR_INDEX_365 = 4;

  public static final int ATTR_INDEX_366 = 6;

  public static final int ATTR_INDEX_367 = 9;

  public static final int ATTR_INDEX_368 = 3;

  public static final int ATTR_INDEX_369 = 3;

  public static final int ATTR_INDEX_370 = 2;

  public static final int ATTR_INDEX_371 = 28;

  public static final int ATTR_INDEX_372 = 3;

  public static final int ATTR_INDEX_373 = 13;

  public static final int ATTR_INDEX_374 = 21;

  public static final int ATTR_INDEX_375 = 0;

  public static final int ATTR_INDEX_376 = 5;

  public static final int ATTR_INDEX_377 = 7;

  public static final int ATTR_INDEX_378 = 10;

  public static final int ATTR_INDEX_379 = 4;

  public static final int ATTR_INDEX_380 = 4;

  public static final int ATTR_INDEX_381 = 31;

  public static final int ATTR_INDEX_382 = 4;

  public static final int ATTR_INDEX_383 = 14;

  public static final int ATTR_INDEX_384 = 22;

  public static final int ATTR_INDEX_385 = 1;

  public static final int ATTR_INDEX_386 = 6;

  public static final int ATTR_INDEX_387 = 8;

  public static final int ATTR_INDEX_388 = 11;

  public static final int ATTR_INDEX_389 = 5;

  public static final int ATTR_INDEX_390 = 5;

  public static final int ATTR_INDEX_391 = 0;

  public static final int ATTR_INDEX_392 = 32;

  public static final int ATTR_INDEX_393 = 5;

  public static final int ATTR_INDEX_394 = 15;

  public static final int ATTR_INDEX_395 = 23;

  public static final int ATTR_INDEX_396 = 2;

  public static final int ATTR_INDEX_397 = 7;

  public static final int ATTR_INDEX_398 = 9;

  public static final int ATTR_INDEX_399 = 12;

  /**
   * Slot 7 is the last of eight-entry arrays such as ATTRS_7, ATTRS_61, ATTRS_101 and ATTRS_118;
   * in ATTRS_101 and ATTRS_118 it holds 2130969618, the same id ATTRS_84 keeps at slot 1.
   */
  public static final int ATTR_INDEX_400 = 7;

  public static final int ATTR_INDEX_401 = 1;

  public static final int ATTR_INDEX_402 = 33;

  public static final int ATTR_INDEX_403 = 6;

  public static final int ATTR_INDEX_404 = 16;

  public static final int ATTR_INDEX_405 = 24;

  public static final int ATTR_INDEX_406 = 8;

  public static final int ATTR_INDEX_407 = 10;

  public static final int ATTR_INDEX_408 = 13;

  public static final int ATTR_INDEX_409 = 8;

  public static final int ATTR_INDEX_410 = 2;

  public static final int ATTR_INDEX_411 = 34;

  public static final int ATTR_INDEX_412 = 7;

  public static final int ATTR_INDEX_413 = 17;

  public static final int ATTR_INDEX_414 = 25;

  public static final int ATTR_INDEX_415 = 11;

  public static final int ATTR_INDEX_416 = 14;

  public static final int ATTR_INDEX_417 = 9;

  public static final int ATTR_INDEX_418 = 35;

  public static final int ATTR_INDEX_419 = 8;

  public static final int ATTR_INDEX_420 = 18;

  public static final int ATTR_INDEX_421 = 26;

  public static final int ATTR_INDEX_422 = 12;

  public static final int ATTR_INDEX_423 = 15;

  public static final int ATTR_INDEX_424 = 10;

  public static final int ATTR_INDEX_425 = 9;

  public static final int ATTR_INDEX_426 = 19;

  public static final int ATTR_INDEX_427 = 27;

  public static final int ATTR_INDEX_428 = 0;

  public static final int ATTR_INDEX_429 = 13;

  public static final int ATTR_INDEX_430 = 16;

  public static final int ATTR_INDEX_431 = 0;

  /**
   * Slot 20 of ATTRS_18 is 2130969747, which ATTRS_131 keeps at slot 14; the ids 2130969747 and
   * 2130969802 close both arrays but at different positions.
   */
  public static final int ATTR_INDEX_432 = 20;

  public static final int ATTR_INDEX_433 = 28;

  public static final int ATTR_INDEX_434 = 1;

  public static final int ATTR_INDEX_435 = 14;

  public static final int ATTR_INDEX_436 = 17;

  public static final int ATTR_INDEX_437 = 0;

  public static final int ATTR_INDEX_438 = 1;

  public static final int ATTR_INDEX_439 = 21;

  public static final int ATTR_INDEX_440 = 29;

  public static final int ATTR_INDEX_441 = 2;

  public static final int ATTR_INDEX_442 = 15;

  public static final int ATTR_INDEX_443 = 18;

  public static final int ATTR_INDEX_444 = 1;

  public static final int ATTR_INDEX_445 = 2;

  public static final int ATTR_INDEX_446 = 2;

  public static final int ATTR_INDEX_447 = 22;

  public static final int ATTR_INDEX_448 = 30;

  public static final int ATTR_INDEX_449 = 16;

  public static final int ATTR_INDEX_450 = 19;

  public static final int ATTR_INDEX_451 = 0;

  public static final int ATTR_INDEX_452 = 2;

  public static final int ATTR_INDEX_453 = 3;

  public static final int ATTR_INDEX_454 = 3;

  public static final int ATTR_INDEX_455 = 23;

  /**
   * 31 is in range for ATTRS_30 with its 42 entries but not for ATTRS_1 or ATTRS_115, whose 29
   * entries end at slot 28.
   */
  public static final int ATTR_INDEX_456 = 31;

  /**
   * Entries ascend and are read by position, so slot numbers are the only link to the index
   * constants: inserting a value between 2130968666 and 2130968909 would move every entry from
   * slot 3 onwards up by one. Its 29 entries use slots 0 to 28.
   */
  public static final int[] ATTRS_1 = new int[]{
    2130968658, 2130968665, 2130968666, 2130968909, 2130968910, 2130968911, 
    2130968912, 2130968913, 2130968914, 2130968958, 2130968985, 2130968986, 
    2130969019, 2130969151, 2130969159, 2130969165, 2130969166, 2130969170, 
    2130969190, 2130969216, 2130969345, 2130969478, 2130969540, 2130969548, 
    2130969549, 2130969699, 2130969703, 2130969841, 2130969855
  };

  /**
   * One entry, so only slot 0 works; the same id 16842931 also opens ATTRS_44, ATTRS_69 and
   * ATTRS_102 at slot 0.
   */
  public static final int[] ATTRS_2 = new int[]{
    16842931
  };

  /**
   * One entry, 16843071, which ATTRS_27 also holds at slot 0 but ATTRS_39 holds at slot 11.
   */
  public static final int[] ATTRS_3 = new int[]{
    16843071
  };

  /**
   * Empty: its length is 0, so a loop over it does nothing and any indexed read, slot 0 included,
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] ATTRS_4 = new int[]{};

  /**
   * Six entries that share only slots 0 and 1 with ATTRS_1; from slot 2 on they differ, for
   * example 2130968821 here against 2130968666 there, and the final 2130969855 sits at slot 5 here
   * but slot 28 in ATTRS_1.
   */
  public static final int[] ATTRS_5 = new int[]{
    2130968658, 2130968665, 2130968821, 2130969151, 2130969703, 2130969855
  };

  public static final int[] ATTRS_6 = new int[]{
    2130969048, 2130969198
  };

  /**
   * Eight entries, slots 0 to 7, with 2130969639 last.
   */
  public static final int[] ATTRS_7 = new int[]{
    16842994, 2130968733, 2130968736, 2130969334, 2130969335, 2130969473, 
    2130969631, 2130969639
  };

  /**
   * Holds the same six values in the same order as ATTRS_124, but the two initialisers build
   * separate array objects, so a write into one leaves the other unchanged and the two references
   * compare unequal with ==.
   */
  public static final int[] ATTRS_8 = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  /**
   * 16843161 sits at slot 1 here but at slot 0 in ATTRS_10 and ATTRS_125.
   */
  public static final int[] ATTRS_9 = new int[]{
    16842960, 16843161
  };

  public static final int[] ATTRS_10 = new int[]{
    16843161, 16843849, 16843850, 16843851
  };

  /**
   * Nine entries, slots 0 to 8; its first entry 16842964 is also slot 0 of ATTRS_75 and ATTRS_141.
   */
  public static final int[] ATTRS_11 = new int[]{
    16842964, 16843919, 16844096, 2130969019, 2130969049, 2130969320, 
    2130969321, 2130969322, 2130969687
  };

  /**
   * Four entries in two consecutive pairs, 2130969678 with 2130969679 and 2130969683 with
   * 2130969684, so slot 2 is 2130969683, not the first entry plus 2.
   */
  public static final int[] ATTRS_12 = new int[]{
    2130969678, 2130969679, 2130969683, 2130969684
  };

  /**
   * Three consecutive values, so slot k holds 2130969316 + k for k from 0 to 2.
   */
  public static final int[] ATTRS_13 = new int[]{
    2130969316, 2130969317, 2130969318
  };

  /**
   * Empty like ATTRS_4 but a separate object from it; no slot can be read.
   */
  public static final int[] ATTRS_14 = new int[]{};

  public static final int[] ATTRS_15 = new int[]{
    16843033, 2130969666, 2130969838, 2130969839
  };

  public static final int[] ATTRS_16 = new int[]{
    16843074, 2130969832, 2130969833, 2130969834
  };

  /**
   * Seven entries: 16842804 at slot 0, then 16843117 to 16843120 at slots 1 to 4, then 16843666
   * and 16843667 at slots 5 and 6.
   */
  public static final int[] ATTRS_17 = new int[]{
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };

  /**
   * 22 entries, slots 0 to 21; it shares 2130969127, 2130969136, 2130969747 and 2130969802 with
   * ATTRS_131 but at slots 16, 17, 20 and 21 instead of 12 to 15.
   */
  public static final int[] ATTRS_18 = new int[]{
    16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 
    2130968999, 2130969000, 2130969001, 2130969002, 2130969004, 2130969005, 
    2130969006, 2130969007, 2130969023, 2130969091, 2130969127, 2130969136, 
    2130969244, 2130969326, 2130969747, 2130969802
  };

  /**
   * The longest array here with 127 entries, so every index constant in this class, whose values
   * run up to 73, is in range for it; its first two entries are the only ones below 2130968580.
   */
  public static final int[] ATTRS_19 = new int[]{
    16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 
    2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 
    2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 
    2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 
    2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 
    2130968609, 2130968610, 2130968611, 2130968612, 2130968619, 2130968625, 
    2130968626, 2130968627, 2130968628, 2130968649, 2130968706, 2130968725, 
    2130968726, 2130968727, 2130968728, 2130968729, 2130968738, 2130968739, 
    2130968767, 2130968778, 2130968834, 2130968835, 2130968836, 2130968838, 
    2130968839, 2130968840, 2130968841, 2130968866, 2130968868, 2130968890, 
    2130968925, 2130968981, 2130968982, 2130968983, 2130968988, 2130968993, 
    2130969012, 2130969013, 2130969016, 2130969017, 2130969018, 2130969165, 
    2130969183, 2130969330, 2130969331, 2130969332, 2130969333, 2130969336, 
    2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 
    2130969343, 2130969344, 2130969508, 2130969509, 2130969510, 2130969539, 
    2130969541, 2130969556, 2130969559, 2130969560, 2130969561, 2130969592, 
    2130969600, 2130969601, 2130969602, 2130969654, 2130969655, 2130969710, 
    2130969770, 2130969772, 2130969773, 2130969774, 2130969776, 2130969777, 
    2130969778, 2130969779, 2130969790, 2130969791, 2130969859, 2130969860, 
    2130969862, 2130969863, 2130969908, 2130969928, 2130969929, 2130969930, 
    2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 
    2130969937
  };

  /**
   * 27 entries, slots 0 to 26, ending in 2130969906 and 2130969907.
   */
  public static final int[] ATTRS_20 = new int[]{
    2130968647, 2130968659, 2130968669, 2130968670, 2130968671, 2130968672, 
    2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 
    2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 
    2130969167, 2130969168, 2130969243, 2130969403, 2130969407, 2130969486, 
    2130969488, 2130969906, 2130969907
  };

  public static final int[] ATTRS_21 = new int[]{
    16843065, 2130969156, 2130969192, 2130969197, 2130969417, 2130969623, 
    2130969625, 2130969871, 2130969874, 2130969881
  };

  /**
   * 17 entries; 2130969019 is at slot 2 here, against slot 12 in ATTRS_1.
   */
  public static final int[] ATTRS_22 = new int[]{
    2130968624, 2130968667, 2130969019, 2130969067, 2130969068, 2130969069, 
    2130969070, 2130969071, 2130969072, 2130969073, 2130969160, 2130969412, 
    2130969477, 2130969499, 2130969501, 2130969502, 2130969571
  };

  /**
   * Five entries; its last two, 2130969610 and 2130969618, are the pair that makes up all of
   * ATTRS_84.
   */
  public static final int[] ATTRS_23 = new int[]{
    16843072, 2130968899, 2130969210, 2130969610, 2130969618
  };

  /**
   * 24 entries; the first five match ATTRS_118, and 2130969610 and 2130969618 sit at slots 21 and
   * 22.
   */
  public static final int[] ATTRS_24 = new int[]{
    16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968693, 
    2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 
    2130968701, 2130969143, 2130969350, 2130969351, 2130969352, 2130969499, 
    2130969501, 2130969502, 2130969506, 2130969610, 2130969618, 2130969622
  };

  public static final int[] ATTRS_25 = new int[]{
    2130968630
  };

  public static final int[] ATTRS_26 = new int[]{
    2130969555, 2130969621
  };

  /**
   * 13 entries, starting with the single id of ATTRS_3; the run from 2130968915 at slot 8 skips
   * 2130968917 and 2130968920.
   */
  public static final int[] ATTRS_27 = new int[]{
    16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746, 
    2130968747, 2130968748, 2130968915, 2130968916, 2130968918, 2130968919, 
    2130968921
  };

  /**
   * Eleven consecutive values from 2130968750 to 2130968760, so slot k holds 2130968750 + k and
   * the last slot is 10.
   */
  public static final int[] ATTRS_28 = new int[]{
    2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 
    2130968756, 2130968757, 2130968758, 2130968759, 2130968760
  };

  /**
   * Four entries; the last three, 2130968764 to 2130968766, fill slots 1 to 3.
   */
  public static final int[] ATTRS_29 = new int[]{
    16843016, 2130968764, 2130968765, 2130968766
  };

  /**
   * 42 entries; the first seven are the smaller values, and the rest start at slot 7 with
   * 2130968770.
   */
  public static final int[] ATTRS_30 = new int[]{
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 
    2130968770, 2130968771, 2130968775, 2130968776, 2130968779, 2130968780, 
    2130968781, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 
    2130968788, 2130968789, 2130968794, 2130968795, 2130968796, 2130968798, 
    2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 
    2130968820, 2130969035, 2130969157, 2130969171, 2130969175, 2130969574, 
    2130969610, 2130969618, 2130969628, 2130969792, 2130969807
  };

  public static final int[] ATTRS_31 = new int[]{
    2130968769, 2130968790, 2130968791, 2130968792, 2130969605, 2130969640, 
    2130969641
  };

  public static final int[] ATTRS_32 = new int[]{
    2130969193, 2130969195, 2130969196
  };

  public static final int[] ATTRS_33 = new int[]{
    2130968810, 2130968813
  };

  /**
   * Three entries; 2130969381 at slot 1 is the single entry of ATTRS_108.
   */
  public static final int[] ATTRS_34 = new int[]{
    2130968811, 2130969381, 2130969606
  };

  /**
   * 24 entries, slots 0 to 23; 2130969051 to 2130969058 run consecutively from slot 4 to slot 11.
   */
  public static final int[] ATTRS_35 = new int[]{
    2130968825, 2130968826, 2130968827, 2130968923, 2130969051, 2130969052, 
    2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 
    2130969066, 2130969138, 2130969406, 2130969584, 2130969586, 2130969688, 
    2130969841, 2130969843, 2130969844, 2130969851, 2130969854, 2130969858
  };

  public static final int[] ATTRS_36 = new int[]{
    2130969254, 2130969255
  };

  /**
   * Five entries; 16843173 at slot 0 also opens ATTRS_59, while ATTRS_99 holds it at slot 2.
   */
  public static final int[] ATTRS_37 = new int[]{
    16843173, 16843551, 16844359, 2130968631, 2130969239
  };

  /**
   * Four entries; slots 0 and 1 match ATTRS_80, but slot 2 is 2130968740 here and 2130968732
   * there.
   */
  public static final int[] ATTRS_38 = new int[]{
    16843015, 2130968730, 2130968740, 2130968741
  };

  /**
   * 124 entries, slots 0 to 123. ATTRS_42 repeats its first 13 entries and then inserts two more,
   * so 16843551 sits at slot 13 here and slot 15 there; the last entry here, 2130969913 at slot
   * 123, is slot 4 of ATTRS_107.
   */
  public static final int[] ATTRS_39 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 
    16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 
    16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 
    2130968638, 2130968687, 2130968688, 2130968689, 2130968763, 2130968904, 
    2130968905, 2130968998, 2130969107, 2130969108, 2130969109, 2130969110, 
    2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 
    2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969123, 
    2130969124, 2130969125, 2130969146, 2130969256, 2130969257, 2130969258, 
    2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 
    2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 
    2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 
    2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 
    2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 
    2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 
    2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 
    2130969301, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 
    2130969308, 2130969309, 2130969310, 2130969311, 2130969314, 2130969319, 
    2130969467, 2130969468, 2130969518, 2130969526, 2130969532, 2130969550, 
    2130969551, 2130969552, 2130969884, 2130969886, 2130969888, 2130969913
  };

  /**
   * 115 entries; already at slot 1 it differs from ATTRS_39 (16842965 here, 16842960 there), so
   * slot numbers do not carry over from ATTRS_39 or ATTRS_42.
   */
  public static final int[] ATTRS_40 = new int[]{
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 
    16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 
    16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 
    16843702, 16843840, 16844091, 16844092, 2130968687, 2130968688, 2130968689, 
    2130968763, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 
    2130968901, 2130968904, 2130968905, 2130969107, 2130969108, 2130969109, 
    2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 
    2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 
    2130969123, 2130969124, 2130969125, 2130969146, 2130969248, 2130969256, 
    2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 
    2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 
    2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 
    2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 
    2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 
    2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 
    2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 
    2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 
    2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 
    2130969314, 2130969315, 2130969319
  };

  public static final int[] ATTRS_41 = new int[]{
    2130968907, 2130969531
  };

  /**
   * 122 entries, slots 0 to 121.
   */
  public static final int[] ATTRS_42 = new int[]{
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 
    16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 
    16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 
    16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 
    16843840, 2130968635, 2130968638, 2130968687, 2130968688, 2130968689, 
    2130968763, 2130968900, 2130968904, 2130968905, 2130968979, 2130968998, 
    2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 
    2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 
    2130969119, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 
    2130969146, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 
    2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 
    2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 
    2130969273, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 
    2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 
    2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 
    2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969298, 
    2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 
    2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 
    2130969314, 2130969319, 2130969467, 2130969468, 2130969518, 2130969526, 
    2130969532, 2130969552, 2130969886, 2130969888
  };

  public static final int[] ATTRS_43 = new int[]{
    2130969238, 2130969686
  };

  /**
   * Seven entries, led by 16842931, the single id of ATTRS_2.
   */
  public static final int[] ATTRS_44 = new int[]{
    16842931, 2130969251, 2130969252, 2130969253, 2130969302, 2130969312, 
    2130969313
  };

  /**
   * Eleven entries; 2130968952 to 2130968957 fill slots 1 to 6, then 2130968958 is left out, so
   * 2130968959 takes slot 7.
   */
  public static final int[] ATTRS_45 = new int[]{
    2130968646, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 
    2130968957, 2130968959, 2130968960, 2130968961, 2130969414
  };

  public static final int[] ATTRS_46 = new int[]{
    2130968644, 2130968645, 2130968686, 2130968833, 2130969003, 2130969142, 
    2130969653, 2130969813
  };

  /**
   * Single entry 2130969019, the same id ATTRS_48 holds at slot 1 and ATTRS_22 at slot 2.
   */
  public static final int[] ATTRS_47 = new int[]{
    2130969019
  };

  public static final int[] ATTRS_48 = new int[]{
    2130968824, 2130969019, 2130969059, 2130969060, 2130969157, 2130969628, 
    2130969632
  };

  /**
   * Two consecutive entries; slot 0 matches ATTRS_51.
   */
  public static final int[] ATTRS_49 = new int[]{
    2130968690, 2130968691
  };

  /**
   * 23 entries, slots 0 to 22.
   */
  public static final int[] ATTRS_50 = new int[]{
    16842766, 2130968667, 2130968668, 2130968705, 2130969019, 2130969035, 
    2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 
    2130969080, 2130969081, 2130969157, 2130969169, 2130969405, 2130969546, 
    2130969574, 2130969610, 2130969618, 2130969628, 2130969899
  };

  /**
   * Single entry equal to slot 0 of ATTRS_49.
   */
  public static final int[] ATTRS_51 = new int[]{
    2130968690
  };

  public static final int[] ATTRS_52 = new int[]{
    2130969227, 2130969327
  };

  /**
   * Seven consecutive values, so slot k holds 2130969128 + k up to slot 6.
   */
  public static final int[] ATTRS_53 = new int[]{
    2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 
    2130969134
  };

  /**
   * Ten entries: five smaller values at slots 0 to 4, then five larger ones at slots 5 to 9.
   */
  public static final int[] ATTRS_54 = new int[]{
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969126, 2130969135, 
    2130969136, 2130969137, 2130969895
  };

  public static final int[] ATTRS_55 = new int[]{
    16843017, 16843264, 2130969140
  };

  /**
   * Three entries; ATTRS_57 is this array without its middle entry 16842960, so 16842961 moves
   * from slot 2 here to slot 1 there.
   */
  public static final int[] ATTRS_56 = new int[]{
    16842755, 16842960, 16842961
  };

  /**
   * Two entries; slot 1 is 16842961, which is slot 2 in ATTRS_56.
   */
  public static final int[] ATTRS_57 = new int[]{
    16842755, 16842961
  };

  /**
   * Twelve entries; 16843169 to 16843172 sit at slots 2 to 5 and 16844048 to 16844051 at slots 8
   * to 11.
   */
  public static final int[] ATTRS_58 = new int[]{
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 
    16843275, 16844048, 16844049, 16844050, 16844051
  };

  /**
   * Two entries; 16843173 at slot 0 is also slot 0 of ATTRS_37.
   */
  public static final int[] ATTRS_59 = new int[]{
    16843173, 16844052
  };

  public static final int[] ATTRS_60 = new int[]{
    2130968633, 2130968702, 2130968724, 2130968924, 2130968947, 2130969184, 
    2130969185, 2130969186, 2130969187, 2130969497, 2130969576, 2130969577, 
    2130969579, 2130969921
  };

  /**
   * Eight entries; seven of them, all but 2130969504, also appear in ATTRS_24, though at slots 14
   * to 20 there.
   */
  public static final int[] ATTRS_61 = new int[]{
    2130969350, 2130969351, 2130969352, 2130969499, 2130969501, 2130969502, 
    2130969504, 2130969506
  };

  /**
   * 19 entries; 16843551 to 16843560 fill slots 0 to 9 without a gap, which ATTRS_63 and ATTRS_65
   * break by leaving out 16843552 and 16843553.
   */
  public static final int[] ATTRS_62 = new int[]{
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
    16843558, 16843559, 16843560, 16843770, 16843840, 2130968951, 2130969141, 
    2130969467, 2130969469, 2130969884, 2130969886, 2130969888
  };

  /**
   * 21 entries, matching ATTRS_65 on slots 0 to 15 and differing on slots 16 to 20.
   */
  public static final int[] ATTRS_63 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 
    16843560, 16843770, 16843840, 2130968951, 2130969141, 2130969467, 
    2130969469, 2130969886, 2130969888, 2130969923, 2130969924, 2130969925, 
    2130969926, 2130969927
  };

  public static final int[] ATTRS_64 = new int[]{
    2130968951, 2130968998, 2130969141, 2130969236, 2130969469, 2130969518, 
    2130969521, 2130969522, 2130969523, 2130969524, 2130969642, 2130969886
  };

  /**
   * 21 entries; its tail 2130969922 to 2130969926 is one lower at each slot than the tail of
   * ATTRS_63.
   */
  public static final int[] ATTRS_65 = new int[]{
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 
    16843560, 16843770, 16843840, 2130968951, 2130969141, 2130969467, 
    2130969469, 2130969886, 2130969888, 2130969922, 2130969923, 2130969924, 
    2130969925, 2130969926
  };

  /**
   * 13 entries; slots 7 to 9 hold 2130969891 to 2130969893 and slots 10 to 12 hold 2130969910 to
   * 2130969912.
   */
  public static final int[] ATTRS_66 = new int[]{
    2130969141, 2130969469, 2130969470, 2130969471, 2130969489, 2130969491, 
    2130969492, 2130969891, 2130969892, 2130969893, 2130969910, 2130969911, 
    2130969912
  };

  /**
   * 76 entries, slots 0 to 75; 2130969289 at slot 49 is followed directly by 2130969291 at slot
   * 50, whereas ATTRS_39 keeps 2130969290 between them.
   */
  public static final int[] ATTRS_67 = new int[]{
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 
    16843701, 16843702, 2130968687, 2130968688, 2130968689, 2130968763, 
    2130968904, 2130968905, 2130969146, 2130969256, 2130969257, 2130969258, 
    2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 
    2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 
    2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 
    2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 
    2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 
    2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 
    2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 
    2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 
    2130969309, 2130969310, 2130969311, 2130969314, 2130969319, 2130969404, 
    2130969409, 2130969416, 2130969420
  };

  public static final int[] ATTRS_68 = new int[]{
    16842927, 16842948, 16843046, 16843047, 16843048, 2130968986, 2130968991, 
    2130969410, 2130969626
  };

  /**
   * Four entries, with 16842931 at slot 0 as in ATTRS_2.
   */
  public static final int[] ATTRS_69 = new int[]{
    16842931, 16842996, 16842997, 16843137
  };

  /**
   * Three entries; slot 2 holds 2130969880, the last entry of ATTRS_119.
   */
  public static final int[] ATTRS_70 = new int[]{
    2130969189, 2130969194, 2130969880
  };

  public static final int[] ATTRS_71 = new int[]{
    16843436, 16843437
  };

  /**
   * Five entries; 2130968660 to 2130968663 fill slots 0 to 3, then slot 4 jumps to 2130968667.
   */
  public static final int[] ATTRS_72 = new int[]{
    2130968660, 2130968661, 2130968662, 2130968663, 2130968667
  };

  /**
   * Six consecutive values, slot k holding 2130969353 + k.
   */
  public static final int[] ATTRS_73 = new int[]{
    2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358
  };

  public static final int[] ATTRS_74 = new int[]{
    16843296, 16843916, 2130969011, 2130969635, 2130969636, 2130969637, 
    2130969638
  };

  /**
   * 22 entries; slots 1 to 4 hold 16843191 to 16843194, the same four values that open ATTRS_78 at
   * slots 0 to 3.
   */
  public static final int[] ATTRS_75 = new int[]{
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 
    2130968668, 2130968933, 2130969019, 2130969170, 2130969172, 2130969173, 
    2130969174, 2130969176, 2130969177, 2130969574, 2130969610, 2130969618, 
    2130969690, 2130969691, 2130969857
  };

  public static final int[] ATTRS_76 = new int[]{
    16842766, 2130968768, 2130969605, 2130969641
  };

  public static final int[] ATTRS_77 = new int[]{
    16843277, 2130968667, 2130968964, 2130968965, 2130968966, 2130968967, 
    2130969483, 2130969558, 2130969938, 2130969939, 2130969940
  };

  public static final int[] ATTRS_78 = new int[]{
    16843191, 16843192, 16843193, 16843194, 2130969208, 2130969220, 2130969221, 
    2130969228, 2130969229, 2130969234
  };

  public static final int[] ATTRS_79 = new int[]{
    16843237, 2130968745, 2130968770, 2130968772, 2130968773, 2130968774, 
    2130968775, 2130969574, 2130969610, 2130969618, 2130969680, 2130969690, 
    2130969691
  };

  /**
   * Eleven entries ending at slot 10 with 2130969901, the single id of ATTRS_128 and slot 1 of
   * ATTRS_83.
   */
  public static final int[] ATTRS_80 = new int[]{
    16843015, 2130968730, 2130968732, 2130968734, 2130968735, 2130968740, 
    2130968761, 2130968777, 2130969037, 2130969044, 2130969901
  };

  public static final int[] ATTRS_81 = new int[]{
    2130969681, 2130969682
  };

  public static final int[] ATTRS_82 = new int[]{
    2130968987, 2130968989, 2130968990, 2130968992, 2130969245
  };

  /**
   * Two entries, both also present in ATTRS_80, at slots 5 and 10 there.
   */
  public static final int[] ATTRS_83 = new int[]{
    2130968740, 2130969901
  };

  /**
   * The pair 2130969610 and 2130969618 at slots 0 and 1; ATTRS_24 holds it at slots 21 and 22 and
   * ATTRS_121 at slots 8 and 9.
   */
  public static final int[] ATTRS_84 = new int[]{
    2130969610, 2130969618
  };

  /**
   * Seven entries: 2130969817 to 2130969820 at slots 0 to 3 and 2130969875 to 2130969877 at slots
   * 4 to 6.
   */
  public static final int[] ATTRS_85 = new int[]{
    2130969817, 2130969818, 2130969819, 2130969820, 2130969875, 2130969876, 
    2130969877
  };

  /**
   * Differs from ATTRS_87 only at slot 0; slots 1 and 2 read the same ids from both.
   */
  public static final int[] ATTRS_86 = new int[]{
    16843958, 16844159, 2130969326
  };

  /**
   * Three entries; slot 0 is 16842804 where ATTRS_86 has 16843958.
   */
  public static final int[] ATTRS_87 = new int[]{
    16842804, 16844159, 2130969326
  };

  public static final int[] ATTRS_88 = new int[]{
    2130968667, 2130968812, 2130969237
  };

  public static final int[] ATTRS_89 = new int[]{
    2130969346, 2130969348, 2130969477, 2130969700, 2130969842
  };

  /**
   * Six entries; 16842766 is slot 0 here and slot 1 in ATTRS_91, which also lacks 16843232.
   */
  public static final int[] ATTRS_90 = new int[]{
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };

  /**
   * 23 entries, slots 0 to 22.
   */
  public static final int[] ATTRS_91 = new int[]{
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 
    16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 
    2130968613, 2130968615, 2130968632, 2130968908, 2130969176, 2130969177, 
    2130969487, 2130969624, 2130969865
  };

  /**
   * Nine entries; 16843052 to 16843057 fill slots 1 to 6.
   */
  public static final int[] ATTRS_92 = new int[]{
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 
    2130969545, 2130969692
  };

  /**
   * Six consecutive values, slot k holding 2130969421 + k.
   */
  public static final int[] ATTRS_93 = new int[]{
    2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426
  };

  public static final int[] ATTRS_94 = new int[]{
    2130968635, 2130968638, 2130968998, 2130969466, 2130969468, 2130969518, 
    2130969550, 2130969551, 2130969552, 2130969886
  };

  public static final int[] ATTRS_95 = new int[]{
    2130969490, 2130969493
  };

  public static final int[] ATTRS_96 = new int[]{
    2130968641, 2130968948, 2130969248, 2130969427, 2130969467, 2130969629
  };

  public static final int[] ATTRS_97 = new int[]{
    2130968968, 2130969249
  };

  /**
   * Three consecutive values at slots 0 to 2.
   */
  public static final int[] ATTRS_98 = new int[]{
    2130969744, 2130969745, 2130969746
  };

  public static final int[] ATTRS_99 = new int[]{
    16843093, 16843097, 16843173, 2130969349, 2130969610
  };

  public static final int[] ATTRS_100 = new int[]{
    2130968617, 2130968667, 2130969019, 2130969206, 2130969207, 2130969212, 
    2130969213, 2130969217, 2130969218, 2130969219, 2130969231, 2130969232, 
    2130969233, 2130969234, 2130969242, 2130969411
  };

  public static final int[] ATTRS_101 = new int[]{
    2130969150, 2130969215, 2130969413, 2130969499, 2130969504, 2130969506, 
    2130969610, 2130969618
  };

  /**
   * 36 entries, slots 0 to 35, with 2130969610 and 2130969618 at slots 29 and 30.
   */
  public static final int[] ATTRS_102 = new int[]{
    16842931, 16842964, 16842973, 16843039, 2130968708, 2130968989, 2130968990, 
    2130969009, 2130969019, 2130969150, 2130969207, 2130969209, 2130969211, 
    2130969212, 2130969213, 2130969214, 2130969219, 2130969220, 2130969221, 
    2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969230, 
    2130969232, 2130969234, 2130969235, 2130969411, 2130969610, 2130969618, 
    2130969693, 2130969694, 2130969695, 2130969696, 2130969866
  };

  public static final int[] ATTRS_103 = new int[]{
    2130968809, 2130969742
  };

  public static final int[] ATTRS_104 = new int[]{
    2130968648, 2130968995, 2130968996, 2130968997, 2130969323, 2130969400, 
    2130969408, 2130969472, 2130969481, 2130969495, 2130969575, 2130969661, 
    2130969662, 2130969663, 2130969664, 2130969665, 2130969867, 2130969868, 
    2130969869
  };

  public static final int[] ATTRS_105 = new int[]{
    16843126, 16843465, 2130969496
  };

  public static final int[] ATTRS_106 = new int[]{
    2130969677
  };

  /**
   * Five entries, each of them also in ATTRS_39; 2130969913 is slot 4 here and slot 123 there.
   */
  public static final int[] ATTRS_107 = new int[]{
    16842972, 16843551, 2130969290, 2130969467, 2130969913
  };

  /**
   * Single entry 2130969381, which is slot 1 of ATTRS_34.
   */
  public static final int[] ATTRS_108 = new int[]{
    2130969381
  };

  public static final int[] ATTRS_109 = new int[]{
    2130969418, 2130969905
  };

  public static final int[] ATTRS_110 = new int[]{
    2130969498, 2130969505
  };

  public static final int[] ATTRS_111 = new int[]{
    16842948, 16842987, 16842993, 2130969082, 2130969083, 2130969084, 
    2130969085, 2130969086, 2130969250, 2130969573, 2130969652, 2130969667
  };

  public static final int[] ATTRS_112 = new int[]{
    2130969200
  };

  public static final int[] ATTRS_113 = new int[]{
    2130968697
  };

  public static final int[] ATTRS_114 = new int[]{
    16842804, 16843087, 16843088, 2130968667, 2130968972, 2130968975, 
    2130969019, 2130969139, 2130969158, 2130969477, 2130969690, 2130969691, 
    2130969840
  };

  public static final int[] ATTRS_115 = new int[]{
    16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 
    2130968636, 2130968637, 2130968650, 2130968657, 2130968667, 2130968814, 
    2130968898, 2130968974, 2130969144, 2130969150, 2130969158, 2130969178, 
    2130969247, 2130969553, 2130969554, 2130969588, 2130969589, 2130969591, 
    2130969697, 2130969707, 2130969900, 2130969914
  };

  /**
   * Ten entries from 2130968928 to 2130968938 with 2130968933 left out, so slots 0 to 4 hold the
   * first entry plus the slot and slots 5 to 9 one more than that: slot 5 is 2130968934.
   */
  public static final int[] ATTRS_116 = new int[]{
    2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968934, 
    2130968935, 2130968936, 2130968937, 2130968938
  };

  /**
   * Eleven entries; 2130968915 to 2130968921 fill slots 0 to 6 without a gap, then 2130969610 and
   * 2130969618 sit at slots 7 and 8.
   */
  public static final int[] ATTRS_117 = new int[]{
    2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 
    2130968921, 2130969610, 2130969618, 2130969690, 2130969691
  };

  /**
   * Eight entries whose first five match ATTRS_24.
   */
  public static final int[] ATTRS_118 = new int[]{
    16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968927, 2130969610, 
    2130969618
  };

  /**
   * 30 entries, slots 0 to 29.
   */
  public static final int[] ATTRS_119 = new int[]{
    16842766, 16842788, 16843078, 16843486, 16843487, 2130969147, 2130969148, 
    2130969240, 2130969241, 2130969419, 2130969814, 2130969815, 2130969816, 
    2130969821, 2130969822, 2130969823, 2130969827, 2130969828, 2130969829, 
    2130969830, 2130969831, 2130969835, 2130969836, 2130969837, 2130969871, 
    2130969872, 2130969873, 2130969878, 2130969879, 2130969880
  };

  /**
   * Three consecutive values at slots 0 to 2.
   */
  public static final int[] ATTRS_120 = new int[]{
    2130969647, 2130969648, 2130969649
  };

  /**
   * Ten entries; 2130969610 and 2130969618 close it at slots 8 and 9.
   */
  public static final int[] ATTRS_121 = new int[]{
    16843039, 2130968614, 2130968639, 2130968664, 2130968667, 2130968668, 
    2130969019, 2130969401, 2130969610, 2130969618
  };

  public static final int[] ATTRS_122 = new int[]{
    16842930, 16843126, 16843131, 16843362, 2130969540
  };

  /**
   * Two entries; 2130968906 is slot 1 here and slot 0 of ATTRS_139.
   */
  public static final int[] ATTRS_123 = new int[]{
    16842960, 2130968906
  };

  /**
   * Same six values in the same order as ATTRS_8, but held in a separate array object.
   */
  public static final int[] ATTRS_124 = new int[]{
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  /**
   * Single entry 16843161, which is slot 1 of ATTRS_9.
   */
  public static final int[] ATTRS_125 = new int[]{
    16843161
  };

  public static final int[] ATTRS_126 = new int[]{
    2130968976
  };

  public static final int[] ATTRS_127 = new int[]{
    16843044, 16843045, 16843074, 2130969630, 2130969660, 2130969708, 
    2130969709, 2130969711, 2130969824, 2130969825, 2130969826, 2130969870, 
    2130969882, 2130969883
  };

  /**
   * Single entry, also the last entry of ATTRS_80.
   */
  public static final int[] ATTRS_128 = new int[]{
    2130969901
  };

  public static final int[] ATTRS_129 = new int[]{
    16842754, 16842994, 16843087
  };

  /**
   * 27 ascending entries from 2130969712 that skip 2130969725, 2130969735 and 2130969738, so the
   * last slot, 26, holds 2130969741 rather than 2130969738.
   */
  public static final int[] ATTRS_130 = new int[]{
    2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 
    2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 
    2130969724, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 
    2130969731, 2130969732, 2130969733, 2130969734, 2130969736, 2130969737, 
    2130969739, 2130969740, 2130969741
  };

  /**
   * 16 entries; twelve smaller values at slots 0 to 11, then 2130969127, 2130969136, 2130969747
   * and 2130969802 at slots 12 to 15.
   */
  public static final int[] ATTRS_131 = new int[]{
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 
    16843106, 16843107, 16843108, 16843692, 16844165, 2130969127, 2130969136, 
    2130969747, 2130969802
  };

  public static final int[] ATTRS_132 = new int[]{
    2130969797
  };

  /**
   * 74 entries, slots 0 to 73; the seven smaller values take slots 0 to 6, and 2130969610 and
   * 2130969618 sit at slots 62 and 63.
   */
  public static final int[] ATTRS_133 = new int[]{
    16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 
    2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 
    2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968941, 
    2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968949, 
    2130968950, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 
    2130969030, 2130969031, 2130969032, 2130969038, 2130969039, 2130969040, 
    2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969050, 
    2130969152, 2130969153, 2130969154, 2130969155, 2130969161, 2130969162, 
    2130969163, 2130969164, 2130969513, 2130969514, 2130969515, 2130969516, 
    2130969517, 2130969528, 2130969529, 2130969530, 2130969542, 2130969543, 
    2130969544, 2130969610, 2130969618, 2130969670, 2130969671, 2130969672, 
    2130969673, 2130969674, 2130969675, 2130969676, 2130969704, 2130969705, 
    2130969706
  };

  public static final int[] ATTRS_134 = new int[]{
    16842804, 2130969033, 2130969034
  };

  /**
   * 30 entries; 2130968909 to 2130968914 sit at slots 5 to 10, two places later than in ATTRS_1.
   */
  public static final int[] ATTRS_135 = new int[]{
    16842927, 16843072, 2130968731, 2130968822, 2130968823, 2130968909, 
    2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130969345, 
    2130969347, 2130969402, 2130969411, 2130969475, 2130969476, 2130969540, 
    2130969699, 2130969701, 2130969702, 2130969841, 2130969845, 2130969846, 
    2130969847, 2130969848, 2130969849, 2130969850, 2130969852, 2130969853
  };

  public static final int[] ATTRS_136 = new int[]{
    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 
    2130968667, 2130969627
  };

  /**
   * Twelve entries: 16843552 to 16843560 at slots 0 to 8, then 16843770, 16843840 and 2130969884.
   */
  public static final int[] ATTRS_137 = new int[]{
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 
    16843559, 16843560, 16843770, 16843840, 2130969884
  };

  public static final int[] ATTRS_138 = new int[]{
    16842960, 2130968656, 2130968902, 2130968903, 2130969014, 2130969249, 
    2130969464, 2130969518, 2130969668, 2130969885, 2130969887
  };

  /**
   * Five entries; after 2130968906 at slot 0, slots 1 to 4 hold 2130969567 to 2130969570.
   */
  public static final int[] ATTRS_139 = new int[]{
    2130968906, 2130969567, 2130969568, 2130969569, 2130969570
  };

  public static final int[] ATTRS_140 = new int[]{
    16842752, 16842970, 2130969500, 2130969503, 2130969812
  };

  /**
   * Three entries; 2130968667 and 2130968668 at slots 1 and 2 are the pair ATTRS_121 keeps at
   * slots 4 and 5.
   */
  public static final int[] ATTRS_141 = new int[]{
    16842964, 2130968667, 2130968668
  };

  /**
   * Single entry 16842948, which is also the first entry of ATTRS_39, ATTRS_40, ATTRS_42 and
   * ATTRS_67.
   */
  public static final int[] ATTRS_142 = new int[]{
    16842948
  };

  /**
   * Three entries; 16842994 and 16842995 at slots 1 and 2 are consecutive, while 16842960 at slot
   * 0 is also slot 0 of ATTRS_9 and ATTRS_123.
   */
  public static final int[] ATTRS_143 = new int[]{
    16842960, 16842994, 16842995
  };

}
