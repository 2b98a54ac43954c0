/*
 * Builds the SQLite schema that stores named 25-value colour matrices and fills it with the app's
 * built-in presets the first time the database is created. SQLiteOpenHelper calls onCreate once,
 * when no database file exists yet. onCreate first creates the colormatrix table, then passes the
 * same open handle to createColorMatrices. createColorMatrices builds each preset as a
 * FluxColorMatrix, copies its name and values into a DBColorMatrix, and hands that row to
 * DBColorMatrix.save. The table has to exist before seeding starts, so that order is fixed.
 */
package rennetec.ultra.cam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxColorMatrix;

/**
 * Callers get the open database through the inherited getWritableDatabase or getReadableDatabase,
 * which decide whether onCreate or onUpgrade must run before returning.
 */
public class UltraCamDBHelper extends SQLiteOpenHelper {

	/**
	 * The name, cursor factory and version go straight to SQLiteOpenHelper. The version number it
	 * stores in the file is what later decides whether onUpgrade is called instead of onCreate.
	 */
	public UltraCamDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Android runs onCreate inside a transaction. If execSQL or any save throws, the table and the
	 * partly inserted presets are rolled back together.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key and holds the preset's display name, so two presets with the same
		// name cannot both be stored. SQLite does not enforce the VARCHAR(50) length. The 25 REAL
		// columns v0 to v24 match the 25 floats in each matrix array, and NOT NULL requires every
		// value to be present in each row.
		String createQuery = "CREATE TABLE colormatrix (id VARCHAR(50) PRIMARY KEY, status INTEGER NOT NULL, " +
				"v0 REAL NOT NULL, v1 REAL NOT NULL, v2 REAL NOT NULL, v3 REAL NOT NULL, v4 REAL NOT NULL, " +
				"v5 REAL NOT NULL, v6 REAL NOT NULL, v7 REAL NOT NULL, v8 REAL NOT NULL, v9 REAL NOT NULL, " +
				"v10 REAL NOT NULL, v11 REAL NOT NULL, v12 REAL NOT NULL, v13 REAL NOT NULL, v14 REAL NOT NULL, " +
				"v15 REAL NOT NULL, v16 REAL NOT NULL, v17 REAL NOT NULL, v18 REAL NOT NULL, v19 REAL NOT NULL, " +
				"v20 REAL NOT NULL, v21 REAL NOT NULL, v22 REAL NOT NULL, v23 REAL NOT NULL, v24 REAL NOT NULL" +
				");";
		
		// The table must exist before createColorMatrices runs, because each save writes into it.
		db.execSQL(createQuery);
		
		// The db handle received here is passed on rather than opening a new one. Calling
		// getWritableDatabase from inside onCreate would re-enter the helper while it is still
		// initialising, and Android throws in that case.
		createColorMatrices(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Static and driven only by its db argument, so it never touches helper state and depends on
	 * being called while the handle is open and writable.
	 */
	private static void createColorMatrices(SQLiteDatabase db) {
		// Unlike the other presets, Plain takes its values from a new FluxCM's base matrix instead
		// of a literal array, so whatever getBaseMatrix returns is what gets stored.
		FluxColorMatrix MAT_PLAIN = new FluxColorMatrix("Plain", new FluxCM().getBaseMatrix());

		// Each literal below is written as five rows of five floats, 25 values in all, matching
		// the v0 to v24 columns in the order written.
		FluxColorMatrix MAT_GRAYSCALE = 
		new FluxColorMatrix("Grayscale", new float[] { 
			    0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
			    0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
			    0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
			    0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			    0.0f, 0.0f, 0.0f, 0.0f, 1.0f 
				 });
		// Same 25-value layout as the others, but written on a single line, so the five-row
		// grouping is only implied by position: values 0 to 4 are the first row, 5 to 9 the
		// second, and so on.
		FluxColorMatrix MAT_HIGH_CONTRAST = 
		new FluxColorMatrix("High Contrast", new float[] { 3.2987497f, 0.0f, 0.0f, 0.0f, -66.5229f, 0.0f, 3.2987497f, 0.0f, 0.0f, -66.5229f, 0.0f, 0.0f, 3.2987497f, 0.0f, -66.5229f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f });
		FluxColorMatrix MAT_INVERT = 
		new FluxColorMatrix("Invert", new float[] {-1.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			    0.0f, -1.0f, 0.0f, 1.0f, 0.0f,
			    0.0f, 0.0f, -1.0f, 1.0f, 0.0f,
			    0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			    0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
		// Bare 0 and 1 entries in these arrays are int literals that Java widens to float
		// automatically, so they mix freely with the F-suffixed values.
		FluxColorMatrix MAT_RADIOACTIVE = new FluxColorMatrix("Radioactive", new float[] {

			      .12788416F,        -3.1768594F,       1.0044329F,      2.7033343F,-447.86765F  ,
			      -.59057134F ,       -.9354792F,       -.7772497F,       3.6569061F,-447.86765F  ,
			      -1.790453F ,     -1.1589352F,        .9525122F,       2.5276763F,-447.86765F  ,
			      -.12413793F,      -.12413793F,      -.12413793F,      1.3724138F,0  ,
			        0  ,    0  ,   	0  ,     	0  ,1});
		FluxColorMatrix MAT_CONTRAST_BLUE = new FluxColorMatrix("Contrast Blue", new float[] {
				     -1.7583184F,      4.123506F,        1.501F,       .19200113F,      -197.4887F,
				      .56160575F,      3.020158F,       .41259488F,     .22044258F,      -197.4887F,
				      4.814104F,     -1.699242F,        .9495643F,      .23599073F,      -197.4887F,
				      .7164384F,      5.022926F,        .96072006F,    1.0152698F,         0 ,       
				        0 ,             0  ,             0   ,           0   ,          1       });
		FluxColorMatrix MAT_PURPLE_GREEN = new FluxColorMatrix("Purple Green", new float[] {
		     -.19329748F,     .38752997F,     .51661676F,    .17144452F,     -6.9177976F,
		      .59130037F,      .34644395F,   -.22302173F,    -.1822654F,      6.879296F,
		     -.36761507F,      .53261167F,    .19017816F,    .14785601F,    -11.082954F,
		      2.6519468F,    -.524313F,     -.7269901F,         1     ,         0    ,      
		         0    ,         0    ,       0    ,       0    ,        1         });
		FluxColorMatrix MAT_KILO = new FluxColorMatrix("Kilo", new float[] {
				      -.80148864F,  -.68906415F,  -.5234519F,    .7243401F,       53.80351F,
				     -.89401454F, -.8239443F,    .90573627F,     .33140567F,     -9.580024F,
				      .16697432F,  .8953239F,     .40339354F,   -.47658467F,     -81.31244F,
				      .06388886F,  -.06855466F,   .08639008F,    1.0013671F,     -.2225348F,
				      0 ,        0 ,       0 ,       0,      1   });
		FluxColorMatrix MAT_ALPHA1 = new FluxColorMatrix("Alpha 1", new float[] { 
			      1.4760637F,        1.569149F,        1.5159574F,            0  ,          0   ,             
			      1.542553F ,        1.582447F,        1.5292554F,            0  ,          0   ,             
			      1.569149F ,        1.569149F,        1.555851F ,            0  ,          0   ,             
			      -1.F ,            -1.F ,            -1.F ,                1     ,       0   ,             
			      0  ,              0  ,              0  ,                  0     ,      1        });
		FluxColorMatrix MAT_ALPHA2 = new FluxColorMatrix("Alpha 2", new float[] {
			      .7992671F,       -1.4099185F,       -.6462148F ,       .5067489F,        -7.337602F,
			      -.22806442F,      -.39124027F,      .081162766F,      -.063866526F,      72.96512F,
			      -1.4935945F,      -.7571879F,       .6141033F,        .8590222F,         55.63485F,
			      -.58242804F,      .13427266F,      -1.192135F,        1.9191995F,      -38.175144F,
			      0  ,              0  ,              0  ,              0  ,                   1});
		FluxColorMatrix MAT_ALPHA3 = new FluxColorMatrix("Alpha 3", new float[] {
			     -.19814588F,      .1584293F,         6.0066266F,       .01875F,        -172.59184F,
			      2.1747134F,      5.0549955F,       -1.2627988F,       .01875F,        -172.59184F,
			      -3.4079175F,     8.742474F,         .6323532F,        .01875F,        -172.59183F,
			      -.72089523F,     -.72089523F,      -.72089523F,       1  ,              62.555313F,
			      0  ,             0  ,               0  ,               0  ,               1       });
		FluxColorMatrix MAT_ALPHA4 = new FluxColorMatrix("Alpha 4", new float[] {
			      .8392203F,        -.8854595F,       -.8854595F,       .70228434F,         -93.989944F,
			      -.8854595F,        .8392203F,       -.8854595F,       .70228434F,         -93.989944F,
			      -.8854595F,       -.8854595F,       .8392203F ,       .70228434F,         -93.989944F,
			      -1.2608275F,      -1.2608275F,      -1.2608275F,      1.F  ,               431.0465F,
			      0  ,              0  ,          0  ,         0  ,                1 });
		FluxColorMatrix MAT_ALPHA5 = new FluxColorMatrix("Alpha 5", new float[] { 
			    -1.F ,    0  ,    0  ,    		1.F ,    0  , 
			     0  ,    -1.F ,0  ,    		1.F ,    0  ,
			     0  ,         0  ,         -1.F,   1.F ,    0  , 
			     -1.F , -1.F ,-1.F ,     		1.F ,    0  , 
			      0  ,         0  ,         	0  ,     	0  ,1});
		FluxColorMatrix MAT_ALPHA6 = new FluxColorMatrix("Alpha 6", new float[] {
			      -1.8910912F,      .14075316F,       .14075316F,        1.5558615F,       -200.60312F,
			       .14075316F,     -1.8910912F,       .14075316F,        1.5558615F,       -200.60312F,
			       .14075316F,       .14075316F,     -1.8910912F,        1.5558615F,       -200.60312F,
			       -2.9629688F,     -2.9629688F,     -2.9629688F,        9.854561F,       -1107.8276F,
			       0  ,             0  ,             0  ,               0  ,               1       });
		FluxColorMatrix MAT_ALPHA7 = new FluxColorMatrix("Alpha 7", new float[] {
			       -.48773313F,     3.8903875F,    -1.6795774F,    -.12358633F,    -104.88655F,
			        .33878398F,      .797751F,       .5865421F,    -.12358636F,    -104.886536F,
			       2.0790741F,      1.2144579F,   -1.5704546F,     -.123586364F,   -104.88654F,
			       1.3318063F,      1.3318063F,     1.3318063F,     1.1026614F,    -379.00653F,
			       0  ,             0  ,            0  ,           0  ,              1        });
		FluxColorMatrix MAT_ALPHA8 = new FluxColorMatrix("Alpha 8", new float[] {
				     -.71031475F,      .9414099F,      1.0053592F,     -.11509954F,     -43.29579F,
				      .35170496F,     1.8834398F,     -.99869025F,     -.11509955F,     -43.295795F,
				     2.416504F,      -1.9481978F,      .7681486F,     -.115099534F,    -43.29579F,
				     2.1089435F,      8.987431F,       2.513232F,       .84284085F,    -476.55518F,
				     0  ,             0  ,             0  ,            0  ,             1       });
		FluxColorMatrix MAT_ALPHA9 = new FluxColorMatrix("Alpha 9", new float[] {
			      .37963915F,      -.8510024F,       2.1169512F,      -.36720204F,      -10.384798F,
			      .40274933F,      2.1579115F,      -.9150727F,       -.36720207F,      -10.384798F,
			      -1.9257249F,      2.7293396F,       .8419733F,       -.36720204F,      -10.384798F,
			      1.7422236F,      1.7422236F,       1.7422234F,       .44406945F,      -116.89462F,
			      0  ,             0  ,             0  ,             0  ,               1     });
		// The stored id comes from the name string, not the variable name, so this row is keyed as
		// "Clear Bright" in the table.
		FluxColorMatrix MAT_SWALLOW_BRIGHT = new FluxColorMatrix("Clear Bright", new float[] {
				2.5610003F,     -.026499573F,     -.026499573F,     .048515625F,     -74.62707F,
				-.026499573F,    2.5610003F,      -.026499573F,     .048515625F,     -74.62707F,
				-.026499573F,   -.026499573F,     2.5610003F,       .048515625F,     -74.62707F,
				-.546207F,       -.546207F,       -.546207F ,       1  ,              0  ,          
				  0  ,             0  ,             0  ,             0  ,               1    });
		// Likewise stored under the id "Clear Dark". Code that looks up a preset by id must use
		// these display names.
		FluxColorMatrix MAT_SWALLOW_DARK = new FluxColorMatrix("Clear Dark", new float[] {
				 1.0497377F,       .049737692F,    .049737692F,      -.28029495F,    0  ,     
				  .049737692F,     1.0497377F,     .049737692F,      -.28029495F,    0  ,     
				  .049737692F,      .049737692F,   1.0497377F ,      -.28029495F,    0  ,     
				  3.4317398F,      3.4317398F,     3.4317398F,      -1.6408601F,    0  ,     
				  0  ,           0  ,               0  ,                 0  ,            1      });		

		// This array, not the declaration order above, sets the order in which rows are inserted.
		// A preset that is declared but left out of it is never saved.
		FluxColorMatrix[] mats = {MAT_PLAIN, MAT_GRAYSCALE, MAT_INVERT, 
				MAT_HIGH_CONTRAST, MAT_CONTRAST_BLUE, MAT_RADIOACTIVE, 
				MAT_PURPLE_GREEN, MAT_ALPHA1, MAT_ALPHA2, MAT_ALPHA2, 
				MAT_ALPHA3, MAT_ALPHA4, MAT_ALPHA5, MAT_ALPHA6, MAT_ALPHA7,
				MAT_ALPHA8, MAT_ALPHA9, MAT_SWALLOW_DARK, MAT_SWALLOW_BRIGHT,
				MAT_KILO};
		
		// store every preset as an enabled row keyed by its name
		for(int i=0; i < mats.length; i++) {
			// A fresh DBColorMatrix is built for each pass, so no fields carry over from the
			// previous preset.
			DBColorMatrix m = new DBColorMatrix();
			m.setId(mats[i].getName());
			// getMatrix supplies the float array whose 25 entries fill the v0 to v24 columns.
			m.setValues(mats[i].getMatrix());
			// Every seeded row gets STATUS_STANDARD, which sets these built-in presets apart from
			// rows given another status elsewhere.
			m.setStatus(DBColorMatrix.STATUS_STANDARD);
			// Writes through the db passed into onCreate, so all inserts belong to the same
			// creation transaction as the CREATE TABLE statement.
			DBColorMatrix.save(db, m);
		}
	}
}
