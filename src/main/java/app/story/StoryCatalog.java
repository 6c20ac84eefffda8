/*
 * Holds the story catalog as shared static data: category directory paths, the story id list for
 * each category, section labels, a story path prefix, display size fields and dialog texts. There
 * are no methods; callers read these arrays directly and record the current choice in the two
 * selection fields, which start null, so this class keeps state that every reader sees.
 */
package app.story;

public final class StoryCatalog {
  /**
   * Stays null until a category is chosen, so readers must handle null before then.
   */
  public static String selectedCategoryPath = null;
  /**
   * Stays null until assigned; it points at one of the id arrays below, so treat it as shared and
   * do not modify it in place.
   */
  public static String[] selectedStoryIds = null;

  /**
   * Six entries against five category paths, so an index that is valid here is not always valid in
   * categoryPaths.
   */
  public static String[] sectionLabels = {
    "lPph izse dgkfu;ka",
    "y?kq izse dgkfu;ka",
    "izse dgkfu;ka",
    "vn~Hkqr dgkfu;ka",
    ",sfrgkfld izse",
    "gekjs ckjs esa"
  };

  /**
   * Has no trailing slash, while each category path begins and ends with one, so joining the
   * prefix and a category path gives a single slash at the join: "/story" + "/truestory/" gives
   * "/story/truestory/".
   */
  public static String storyPathPrefix = "/story";

  // Category directory paths
  public static String[] categoryPaths = {
    "/truestory/",
    "/lovestory/",
    "/seven/",
    "/shortstory/",
    "/historical/"
  };

  /**
   * Eleven ids. The id arrays are declared in a different order from categoryPaths (true, love,
   * seven, short, historical), so match them by name, not by their position in this class.
   */
  public static String[] historicalStoryIds = {
    "valentine_story",
    "laila_mazanu",
    "sohani_mahiwal",
    "prathawivraj",
    "romio_juliyat",
    "shahajahan",
    "bhagwan_shiv",
    "dushayant",
    "rani_rupmati",
    "kanwal_kehar",
    "mirja_sahiba"
  };

  /**
   * Sixteen ids; like every list here it is not final, so any class can replace the whole array.
   */
  public static String[] sevenStoryIds = {
    "ek_sanjog",
    "wo_suhane_din",
    "pyaar_dil",
    "kissa_pahle",
    "itly_main_basa",
    "main_apne_pyaar",
    "wahi_mera_pahla",
    "man_se_huye",
    "facebook_par",
    "mammi_papa",
    "maitraiyi",
    "barf_machhali",
    "phone_flirt",
    "ek_jiniyas",
    "partinayak",
    "sundar"
  };

  /**
   * Thirty-eight ids; "aaj_tak_hame" also appears in shortStoryIds, so an id alone does not
   * identify its category.
   */
  public static String[] loveStoryIds = {
    "ek_ladki_ke",
    "phir_dosti",
    "jab_hua_moh",
    "aakhir_ho_hi",
    "sachche_premi",
    "are_pagli",
    "meri_kismat_main",
    "aaiye_samjhe_pyar",
    "mere_dost_ke",
    "prem_kahani",
    "tumhari_gori",
    "kaash_hame_ijhar",
    "hame_milna_hi",
    "pyar_bhari",
    "aaj_tak_hame",
    "paas_na_hote",
    "mammi_dady",
    "pyar_main_hai",
    "aranged_kam",
    "philmo_jaisi",
    "patni_ki_yaad",
    "friendship_day",
    "wah_nahi_mila",
    "pachhtaane_ki",
    "inkaar",
    "na_tha_manjoor",
    "dusari_classs",
    "16_saal_ki",
    "meri_sachchi",
    "ek_prem_kahani",
    "kaash_usne",
    "tumhe_kanyo",
    "satya_par_rakhe",
    "sab_kuchch_jayaj",
    "halki_bhuri_aankhe",
    "dard_bhari",
    "saifrina",
    "rajesh"
  };

  /**
   * Thirty-four ids; because it shares "aaj_tak_hame" with loveStoryIds, a lookup must pair the id
   * with its category.
   */
  public static String[] shortStoryIds = {
    "aaye_ho_meri",
    "tumse_door",
    "pahala_cursh",
    "oss_ki_bundo",
    "pyar_nahi_bas",
    "alsai_subah",
    "acting_main",
    "dil_ki_baat",
    "vo_tera_mujhse",
    "uski_na_ke_baad",
    "pyar_ne_diya",
    "aaj_tak_hame",
    "mera_pyaar_mil",
    "khap_ko",
    "bhasha_ki",
    "aaj_bhi_uska",
    "kaash_use_koi",
    "i_mis_u",
    "sabke_saamne",
    "jaruri_to_nahi",
    "achanak_pata",
    "aaur_usne",
    "haa_maine_bhi",
    "wah_chali_gai",
    "main_bhula_nahi",
    "ek_baar_tumse",
    "chatting_ke",
    "nahi_bhul_paunga",
    "pyaar_ke_dushman",
    "na_umra_ki",
    "wah_mujhse",
    "bhul_nahi",
    "pyaar_ke_we",
    "mil_gaya_mujhe"
  };

  /**
   * Fourteen ids.
   */
  public static String[] trueStoryIds = {
    "ladki_ke_khwab",
    "meri_premika",
    "shweta_ko_purpose",
    "sachcha_ishk",
    "jiska_naam_khushi",
    "pyar_main_takat",
    "bus_main_ladki",
    "tum_achchi_lagti",
    "benintaha_pyar",
    "paso_se_mohabbat",
    "ek_tarfa_pyar",
    "nasamajh_umra",
    "teri_galiyo_main",
    "ek_khubsurat"
  };

  /**
   * The display's own size, before GameView clamps its width to 480; HindiFont resets its clip to
   * it.
   */
  public static int displayWidth = 0;
  /**
   * Starts at zero like displayWidth, so any read before it is assigned gets a zero size.
   */
  public static int displayHeight = 0;

  // RGB color triples; built here but never used
  static {
    int[][] colors = {
    {0x12,0xff,0x00},{0x24,0x24,0xff},{0xff,0xfc,0x00},{0xff,0x00,0x00},{0xff,0x1a,0xff},{0xff,0x80,0x01},
    {0x0a,0x8a,0x00},{0x2c,0xfa,0x92},{0xff,0xb1,0xb1},{0x12,0xff,0x00},{0x24,0x24,0xff},{0xff,0xfc,0x00},
    {0xff,0x00,0x00},{0xff,0x1a,0xff},{0xff,0x80,0x01},{0x0a,0x8a,0x00},{0x2c,0xfa,0x92},{0xff,0xb1,0xb1}
  };
  }

  /**
   * The array reference is final but its elements are not, so entries can still be replaced; each
   * \r separates segments of a message, and entries 3 and 4 differ only in the jump control text,
   * a key press versus a screen tap.
   */
  public static final String[] messages={
    "Do You want to\rEnable Sound?",//0
    "Do you really want\rto exit?",//1
    "fuekZ.kdrkZ %\rXykscy ,sIl VsDuksykWth] bafM;k\r,sIyhds'ku dk uke %\rizse dgkfu;ka",//2
    "Color Free is a very interesting game designed for every one who enjoys Balance games.\rThe Ball can cross same color line otherwise ball will be blast.\rThe ball has to go through all the shape in order to complete the level.\rGame Controls:\r\rJump Ball : Press Key up or Num Key 2.",//3
    "Color Free is a very interesting game designed for every one who enjoys Balance games.\rThe Ball can cross same color line otherwise ball will be blast.\rThe ball has to go through all the shape in order to complete the level.\rGame Controls:\r\rJump Ball : Tap on Screen"//4
  };
}
