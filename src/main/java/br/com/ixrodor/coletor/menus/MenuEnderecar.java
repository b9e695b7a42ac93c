/*
 * Shows the addressing menu with two image buttons, one for products and one for pallets, and
 * opens the matching screen with the session values it received. onCreate reads the login,
 * password, connection, collector-system and ACL extras, binds both images and attaches listeners.
 * It then passes each image through Funcoes.configuraImagem with its permission key. Both screens
 * start through one launcher that ignores their results, and pressing back always finishes with
 * RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.menus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.enderecar.EnderecarPalete;
import br.com.ixrodor.coletor.enderecar.EnderecarProduto;
import br.com.ixrodor.coletor.funcoes.Funcoes;

public class MenuEnderecar extends AppCompatActivity {

    private ImageView imgEnderecarProduto, imgEnderecarPalete;

        /**
         * The field shares its name with its class. Java resolves the simple name Funcoes to this
         * variable first, so Funcoes.configuraImagem in setACL is a call on this instance.
         */
        private final Funcoes Funcoes = new Funcoes();

        private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

        /**
         * Declared as a field so it is registered before the activity starts, as the AndroidX
         * result API requires. Its empty callback discards whatever the launched screens return.
         */
        ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {});

        private String acls = "";

    /**
     * Always reports RESULT_CANCELED and returns the launching intent as data.
     */
    private void finalizaActivity() {
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_menu_enderecar);
        setTitle("Endereçamento");

        // All five extras must be present, since a missing one yields null and toString throws a
        // NullPointerException. No printer flag is read in this menu.
        user_Login        = getIntent().getSerializableExtra( "sLogin").toString();
        user_Senha        = getIntent().getSerializableExtra( "sSenha").toString();
        url_BaseConexao   = getIntent().getSerializableExtra( "sConexao").toString();
        sSistemaColetor   = getIntent().getSerializableExtra( "sSistemaColetor").toString();
        acls              = getIntent().getSerializableExtra( "acls").toString();

        imgEnderecarProduto = findViewById(R.id.imgEnderecarProduto);
        imgEnderecarPalete  = findViewById(R.id.imgEnderecarPalete);

        eventos();
        setACL();
    }

    private void eventos() {
        imgEnderecarProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaEnderecarProduto();
            }
        });
        imgEnderecarPalete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaEnderecarPalete();
            }
        });
    }

    /**
     * Each image is paired with its permission key, and the view configuraImagem returns replaces
     * the field.
     */
    private void setACL(){
        imgEnderecarProduto 	= Funcoes.configuraImagem(imgEnderecarProduto, acls, "enderecamento_produtos");
        imgEnderecarPalete  	= Funcoes.configuraImagem(imgEnderecarPalete, acls, "enderecamento_paletes");
    }
    /**
     * Forwards the same four session values to both addressing screens. The ACL string is not
     * passed on.
     */
    private void acionaEnderecarProduto(){
        Intent EnderecarProduto = new Intent(this, EnderecarProduto.class);
        EnderecarProduto.putExtra(        "sLogin", user_Login                );
        EnderecarProduto.putExtra(        "sSenha", user_Senha                );
        EnderecarProduto.putExtra(     "sConexao", url_BaseConexao         );
        EnderecarProduto.putExtra("sSistemaColetor", sSistemaColetor          );
        start_intent_all.launch(EnderecarProduto);
    }

    private void acionaEnderecarPalete(){
        Intent EnderecarPalete = new Intent(this, EnderecarPalete.class);
        EnderecarPalete.putExtra(        "sLogin", user_Login                );
        EnderecarPalete.putExtra(        "sSenha", user_Senha                );
        EnderecarPalete.putExtra(     "sConexao", url_BaseConexao         );
        EnderecarPalete.putExtra("sSistemaColetor", sSistemaColetor          );
        start_intent_all.launch(EnderecarPalete);
    }

}
