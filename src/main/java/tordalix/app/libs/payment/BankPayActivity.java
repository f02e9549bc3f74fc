package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.network.HttpProtocol;

import org.json.JSONObject;

/**
 * 은행 결제(pay.bank.post) Activity 클래스
 */
public abstract class BankPayActivity extends Activity {
	
	/** 회원 번호*/
	private String memNo = null;
	
	/** 처리로직 부분을 Handling 할 Method명을 표기 */
	String fromMethod = null;
	
	/** 주문 옵션값 */
	String itemCodeOpt = null;	

	/** 결제 할 상품번호 */
	String itemNo = null;	
	
	/**
	 * {@inheritDoc}
	 * Intent 값을 확인하고 기본설정값을 저장한다.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		// 회원코드값 체크
		memNo = intent.getExtras().getString("mem_no");
		if(memNo==null || memNo.length()==0){
			finish();
			return;
		}
		
		// 상품번호 체크
		itemNo = intent.getExtras().getString("item_no");
		if(itemNo==null ||(itemNo!=null && itemNo.toString().length()==0)){
			finish();
			return;
		}		
		
		if(intent.hasExtra("item_code_opt")){
			itemCodeOpt = intent.getExtras().getString("item_code_opt");
		}
		
		// From Method 가져오기
		if(intent.hasExtra("from_method")){
			fromMethod = intent.getExtras().getString("from_method");
		}
	}
	
	/**
	 * 은행 결제 프로토콜 전송 Method
	 * 
	 * @param bank_name
	 * @param bank_mobile1
	 * @param bank_mobile2
	 * @param bank_mobile3
	 */
	protected void requestBankPost(String bank_name, String bank_mobile1, String bank_mobile2, String bank_mobile3){
		HttpProtocol protocol = new HttpProtocol(this);
		protocol.addParam("mem_no", memNo);
		protocol.addParam("item_no", itemNo);
		if(itemCodeOpt!=null) protocol.addParam("item_code_opt", itemCodeOpt);
		protocol.addParam("bank_name", bank_name);
		protocol.addParam("bank_mobile1", bank_mobile1);
		protocol.addParam("bank_mobile2", bank_mobile2);
		protocol.addParam("bank_mobile3", bank_mobile3);
		if(fromMethod!=null)protocol.addParam("from_method", fromMethod);

		protocol.setSuccessHandler(resultHandler);
		protocol.request("pay.bank.post");
	}

	/**
	 * 프로토콜 전송 결과 처리 루틴 부분
	 * 
	 * JSON 결과값의 result에 따라 성공 또는 실패 Callback 처리
	 */
    Handler resultHandler = new Handler() {  
    	public void handleMessage(Message msg) {
			JSONObject json = (JSONObject)msg.obj;
			
			// 결과값 조사
			try{
				if(json.getBoolean("result")){
					onPaymentSucceeded(itemNo);
				}else{
					onPaymentFailed();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
    	}  
    };
    
    /**
     * 등록 성공시에 호출된다.
     */
    public abstract void onPaymentSucceeded(String itemNo);
    
    /**
     * 등록 실패시에 호출된다.
     */
    public abstract void onPaymentFailed();

}
