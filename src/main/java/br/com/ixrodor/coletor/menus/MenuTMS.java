/*
 * Serves as the TMS submenu. It reads the session values (login, password, connection base,
 * collector system and the ACL list string) from the launching intent, binds six image buttons to
 * handlers, and then lets setACL adjust each image against the ACL list. Each handler builds an
 * intent for its target activity, copies the session values into it and starts it through the one
 * shared launcher, which ignores the returned result. onCreate must bind the views before eventos
 * and setACL run, because both use the image fields. Pressing back ends this menu with
 * RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.menus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.conferir.ConferirProvaDeVida;
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.tms.ConferenciaEmbarque;
import br.com.ixrodor.coletor.tms.EnderecarTMS;
import br.com.ixrodor.coletor.tms.RemoverDocumento;
import br.com.ixrodor.coletor.tms.SepararTMS;

public class MenuTMS extends AppCompatActivity {
	private final Funcoes funcoes = new Funcoes();
	
	private ImageView imgEnderecarPaleteTMS;
	private ImageView imgSepararPaleteTMS;
    private ImageView imgPreConferirExpedicao;
    private ImageView imgConferenciaEmbarque;
	private ImageView imgRemoverDocumento;
    private ImageView imgProvaDeVida;

	private String user_Login;
	private String user_Senha;
	private String url_BaseConexao;
	private String sSistemaColetor;

	/**
	 * Returns the intent that started this menu with RESULT_CANCELED, so the caller sees a cancel
	 * whether or not any submenu was opened.
	 */
	private void finalizaActivity() {
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}


	@Override
	public void onBackPressed() {
		finalizaActivity();
	}

	/**
	 * Registered as a field initializer so that it exists before the activity starts, since
	 * registration after STARTED throws. All handlers share it, and its callback does nothing.
	 */
	ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Se precisar tratar retorno de alguma Activity, colocar aqui. Parametro            result.getResultCode()
    });
	
	/**
	 * Raw ACL list taken from the "acls" extra. Every permission check below looks up a key inside
	 * this string through Funcoes.
	 */
	private String acls = "";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_tms);
		setTitle("Menu do TMS");
		
		// Each extra is converted with toString(), so the launching intent must carry all five
		// keys, or onCreate fails here.
		user_Login        = getIntent().getSerializableExtra("sLogin").toString();
		user_Senha        = getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao   = getIntent().getSerializableExtra("sConexao").toString();
		sSistemaColetor   = getIntent().getSerializableExtra("sSistemaColetor").toString();
		acls = getIntent().getSerializableExtra("acls").toString();
		
		imgEnderecarPaleteTMS    = (ImageView) findViewById(R.id.imgEnderecarPaleteTMS);
		imgSepararPaleteTMS      = (ImageView) findViewById(R.id.imgSepararPaleteTMS);
        imgPreConferirExpedicao  = (ImageView) findViewById(R.id.imgPreConferirExpedicao);
	    imgConferenciaEmbarque   = (ImageView) findViewById(R.id.imgConferenciaEmbarque);
		imgRemoverDocumento      = (ImageView) findViewById(R.id.imgRemoverDocumento);
        imgProvaDeVida           = (ImageView) findViewById(R.id.imgProvaDeVida);
		// Listeners are set first and ACL configuration second; both rely on the findViewById
		// results above.
		eventos();
		setACL();
	}

	
	private void eventos() {
		imgEnderecarPaleteTMS.setOnClickListener(v -> acionaEnderecarPaleteTMS());
		imgSepararPaleteTMS.setOnClickListener(v -> acionaSepararPaleteTMS());
        imgPreConferirExpedicao.setOnClickListener(v -> acionaPreConferencia());
	    imgConferenciaEmbarque.setOnClickListener(v -> acionaConferenciaEmbarque());
		imgRemoverDocumento.setOnClickListener(v -> acionaRemoverDocumento());
        imgProvaDeVida.setOnClickListener(v -> acionaProvaDeVida());
    }
	

	/**
	 * Each image field is replaced by what configuraImagem returns for its ACL key. Pre-conference
	 * and boarding conference share the key tms_conferencia_volumes_por_manifesto, so one
	 * permission governs both buttons.
	 */
	private void setACL(){
		imgEnderecarPaleteTMS   = funcoes.configuraImagem(imgEnderecarPaleteTMS, acls, "tms_enderecamento_palete");
		imgSepararPaleteTMS     = funcoes.configuraImagem(imgSepararPaleteTMS, acls, "tms_separar_palete");
        imgPreConferirExpedicao = funcoes.configuraImagem(imgPreConferirExpedicao, acls, "tms_conferencia_volumes_por_manifesto");
        imgConferenciaEmbarque  = funcoes.configuraImagem(imgConferenciaEmbarque, acls, "tms_conferencia_volumes_por_manifesto");
		imgRemoverDocumento     = funcoes.configuraImagem(imgRemoverDocumento, acls, "tms_consultar_movimento");
        imgProvaDeVida          = funcoes.configuraImagem(imgProvaDeVida, acls, "tms_prova_de_vida");
        // This permission can only set the flag to "SIM". Without it the field keeps its initial
        // empty string, which acionaConferenciaEmbarque forwards unchanged.
        boolean emitirManifesto = funcoes.verificaConteudoLista(acls, "tms_colocar_manifesto_na_fila");
        if (emitirManifesto) {
            pode_emitir_manifesto = "SIM";
        }
	}
	
	
	private void acionaEnderecarPaleteTMS() {
		Intent intent = new Intent(this, EnderecarTMS.class);
		intent.putExtra("sLogin",user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
        start_intent_all.launch(intent);
    }


	private void acionaSepararPaleteTMS() {
		Intent intent = new Intent(this, SepararTMS.class);
		intent.putExtra("sLogin",user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		start_intent_all.launch(intent);
	}


    /**
     * Opens ConferenciaEmbarque in "pre_conferencia" mode. excluirExpedicao is "SIM" only when the
     * ACL list holds remover_conferencia_volume_manifesto, and "NAO" otherwise.
     */
    private void acionaPreConferencia(){
        String podeExcluirConferencia;
        if (funcoes.verificaConteudoLista(acls, "remover_conferencia_volume_manifesto")){
	        podeExcluirConferencia = "SIM";
        } else {
	        podeExcluirConferencia = "NAO";
        }
        
        Intent intent = new Intent(this, ConferenciaEmbarque.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("tipoConferencia", "pre_conferencia");
        intent.putExtra("excluirExpedicao",podeExcluirConferencia);
        start_intent_all.launch(intent);
    }


    /**
     * Holds "SIM" or "" as set by setACL during onCreate. It is read only when the boarding
     * conference is launched.
     */
    private String pode_emitir_manifesto = "";
    /**
     * Uses the same target activity as the pre-conference, but in "embarque" mode, with deletion
     * fixed at "NAO" and the manifest flag passed through.
     */
    private void acionaConferenciaEmbarque(){
	    Intent intent = new Intent(this, ConferenciaEmbarque.class);
	    intent.putExtra("sLogin", user_Login);
	    intent.putExtra("sSenha", user_Senha);
	    intent.putExtra("sConexao", url_BaseConexao);
	    intent.putExtra("sSistemaColetor", sSistemaColetor);
	    intent.putExtra("tipoConferencia", "embarque");
	    intent.putExtra("excluirExpedicao","NAO");
	    intent.putExtra("pode_emitir_manifesto",pode_emitir_manifesto);
	    start_intent_all.launch(intent);
    }
 
	private void acionaRemoverDocumento(){
		Intent intent = new Intent(this, RemoverDocumento.class);
		intent.putExtra("sLogin",user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		start_intent_all.launch(intent);
	}


    /**
     * Unlike the other handlers, this one sends only login, password and connection;
     * sSistemaColetor is not passed to the proof-of-life screen.
     */
    private void acionaProvaDeVida(){
        Intent intent = new Intent(this, ConferirProvaDeVida.class);
        intent.putExtra("sLogin",user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        start_intent_all.launch(intent);
    }
}
