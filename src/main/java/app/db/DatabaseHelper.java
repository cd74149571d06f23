/*
 * Builds the whole schema in one onCreate pass of seven CREATE TABLE statements, which
 * SQLiteOpenHelper runs only when the database file does not yet exist. The guide table's
 * statement is assembled in a StringBuilder so that loops produce its numbered phone and email
 * columns. The closing parenthesis comes in the last append. The counter tables use AUTOINCREMENT
 * local ids, so each inserted row gets a new key.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the portal's config, categories, guide clients and news, and the
 * access, view and impression counters waiting to be reported.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "novaolimpia.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, so changes to onCreate
     * reach only new installs unless this number rises and onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tb_configApp (confID INTEGER PRIMARY KEY, confTitulo TEXT, confCidade TEXT,"
                + " confLogoDesenvBlob BLOB, confLogoIniciaBlob BLOB, confAlteracao TEXT, confVersao TEXT)");
        db.execSQL("CREATE TABLE tb_guiacategoria (gCatID INTEGER PRIMARY KEY, gCatCodigo TEXT, gCatCidade TEXT,"
                + " gCatTitulo TEXT, gCatTituloOrdem TEXT, gCatImagemNome TEXT, gCatImagem BLOB, gCatStatus TEXT,"
                + " gCatAlteracao TEXT)");
        StringBuilder guide = new StringBuilder("CREATE TABLE tb_clientesGuiaComercial (guiaID INTEGER PRIMARY KEY,"
                + " guiaCidade TEXT, guiaCodigo TEXT, guiaIDCategoria TEXT, guiaLocal TEXT, guiaNomeComercio TEXT,"
                + " guiaEndereco TEXT, guiaNumero TEXT, guiaComplento TEXT, guiaBairro TEXT, guiaCidadeC TEXT, guiaUf TEXT,");
        // The inclusive bounds give five phones, 0 to 4, each with two option columns. For i = 2
        // the loop adds " guiaTelefone2 TEXT, guiaTelefone2Opcao1 TEXT, guiaTelefone2Opcao2
        // TEXT,", fifteen columns in all, matching Banner's phone0 to phone4 trios.
        for (int i = 0; i <= 4; i++) {
            guide.append(" guiaTelefone").append(i).append(" TEXT, guiaTelefone").append(i)
                    .append("Opcao1 TEXT, guiaTelefone").append(i).append("Opcao2 TEXT,");
        }
        // Adds guiaEmail0 to guiaEmail4. Each piece ends with a comma because the next append
        // continues the column list.
        for (int i = 0; i <= 4; i++) {
            guide.append(" guiaEmail").append(i).append(" TEXT,");
        }
        // guiaVisualizacao and guiaImpressao default to 0, so new rows start with zero counts.
        guide.append(" guiaSite TEXT, guiaFace TEXT, guiaTwitter TEXT, guiaTelegram TEXT, guiaInstagram TEXT,"
                + " guiaYouTube TEXT, guiaImage1Blog BLOB, guiaImage2Blog BLOB, guiaImage3Blog BLOB, guiaTxt TEXT,"
                + " guiaStatus TEXT, guiaDataCadastro TEXT, guiaAlteracao TEXT, guiaLink TEXT, guiaBannerInicio TEXT,"
                + " guiaVisualizacao INTEGER DEFAULT 0, guiaImpressao INTEGER DEFAULT 0)");
        db.execSQL(guide.toString());
        // notIdLocal is the table's own key, separate from notID, which has no uniqueness
        // constraint.
        db.execSQL("CREATE TABLE tb_Noticias (notIdLocal INTEGER PRIMARY KEY AUTOINCREMENT, notID INTEGER,"
                + " notTitulo TEXT, notSubTitulo TEXT, notImg TEXT, notImgBlob BLOB, notTxt TEXT, notDataCadastro TEXT,"
                + " notDataAlteracao TEXT, notViewsApp INTEGER DEFAULT 0, notStatus TEXT, notAlterado TEXT,"
                + " notCidade TEXT, notCategoria TEXT, notSubCategoria TEXT, notLink TEXT)");
        db.execSQL("CREATE TABLE tb_contadoracesso (cID_LOCAL INTEGER PRIMARY KEY AUTOINCREMENT, cCidade TEXT,"
                + " cTipoAcesso TEXT, cDataAcesso TEXT, cIP TEXT)");
        db.execSQL("CREATE TABLE tb_VisualizacaoAgendaData (vID_LOCAL INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " vdCidade TEXT, vdIDCliente TEXT, vdNomeComercio TEXT, vdData TEXT)");
        db.execSQL("CREATE TABLE tb_ImpressoesAgendaData (iID_LOCAL INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " iCidade TEXT, iIDCliente INTEGER, iNomeComercio TEXT, iData TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
