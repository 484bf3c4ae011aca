/*
 * Connects a Unity game to the ONE store in-app purchase client and reports purchase results back
 * through an NtModule listener. init builds one listener per client callback and then connects. A
 * successful connection triggers a billing-support check. When that check succeeds, it sets
 * isBillingSupporte and queries owned in-app purchases, and each purchase found is turned into a
 * result JSON for the listener. buyProduct starts a purchase only after that flag is true. Its
 * callback either builds the same result JSON or reports a result of -1. The host activity must
 * forward onActivityResult so that login and purchase popups can finish.
 */
package com.quaberio.OneStore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lnp.ellaon.goo.R;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.quaberio.NtModule;
import com.quaberio.Util.ProgressDialogTool;
import com.quaberio.Util.Util;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStore {

	/**
	 * Single shared instance. init must run on it before login, buyProduct or the billing check,
	 * because the client and every listener stay null until then.
	 */
	public static OneStore instance = new OneStore();
    /**
     * API version passed to every client call made here.
     */
    private static final int IAP_API_VERSION = 5;
    
    private final String TAG = getClass().getSimpleName();
    
    public static PurchaseClient mPurchaseClient;					// IAP 요청 
    PurchaseClient.PurchaseFlowListener mPurchaseFlowListener;		// 구매 요청 결과값을 처리할 콜백 Listener
    PurchaseClient.ConsumeListener mConsumeListener;				// 소비 상품 요청 결과값 처리 Listener
    PurchaseClient.ServiceConnectionListener mServiceConnectionListener;	// 원스토어 서비스 연결 Listener
    PurchaseClient.BillingSupportedListener mBillingSupportedListener;	// 원스토어 서비스 결제 가능 요청 Listener
    PurchaseClient.QueryPurchaseListener mQueryPurchaseListener;	// 상품별 구매 내역 요청 결과 처리 Listener
    PurchaseClient.LoginFlowListener mLoginFlowListener;
    
    NtModule.PurchasedSuccListener mPurchisedListener;
    /**
     * Request codes given when launching the login and purchase popups; onActivityResult switches
     * on the same values to route each returned Intent back to the client.
     */
    private static final int LOGIN_REQUEST_CODE = 1001;
    private static final int PURCHASE_REQUEST_CODE = 2001;
    private static final int COIN_PER_GAME=5;
    private static ProgressDialog progressDialog;
    
    public void init(NtModule.PurchasedSuccListener listener)
    {
    	mPurchisedListener = listener;
    	
    	// The client is bound to whichever Unity activity is current at init time and uses the
    	// public key read from string resources.
    	mPurchaseClient = new PurchaseClient( UnityPlayer.currentActivity, Util.get_R_String(R.string.onestore_publickey));    	
    	// 원스토어 서비스 연결과 끊김을 감지하는 리스너 객체를 생성합니다. 
    	mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
			@Override
			public void onConnected() {
				// On connect, the billing check runs, and if it succeeds the owned-purchase query
				// follows, so a reconnect repeats the whole chain.
				NtModule.SendUnityLog( "Service connected" );
				// 상품 정보 확인 전 원스토어 서비스에 결제 가능 유무를 확인합니다. 
				// 결제 가능 유무 확인 시 로그인 팝업이 노출 될 수 있습니다.
				checkBillingSupportedAndLoadPurchases();
			}
			
			@Override
			public void onDisconnected() {
				NtModule.SendUnityLog( "Service disconnected");
			}
			
			@Override
			public void onErrorNeedUpdateException() {
				NtModule.SendUnityErrorLog( "connect onError, 需要更新ONE store客户端 ");
				updateOrInstallOneStoreService();
			}
		};
		
		// Login outcomes are only logged here; the update error additionally opens the store
		// update UI.
		mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
            @Override
            public void onSuccess() {
            	NtModule.SendUnityLog( "launchLoginFlowAsync onSuccess");
            }
            
            @Override
            public void onError(IapResult result) {
            	NtModule.SendUnityErrorLog( "launchLoginFlowAsync onError, " + result.toString() );
            }
            @Override
            public void onErrorRemoteException() {
            	NtModule.SendUnityErrorLog( "launchLoginFlowAsync onError, 无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
            	NtModule.SendUnityErrorLog( "launchLoginFlowAsync onError, 应用状态异常下请求支付");
            }

            @Override
            public void onErrorNeedUpdateException() {
            	NtModule.SendUnityErrorLog( "launchLoginFlowAsync onError, 需要更新ONE store客户端 ");
				updateOrInstallOneStoreService();
            }
		};
		
		mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
			@Override
			public void onSuccess() {
				NtModule.SendUnityLog("isBillingSupportedAsync onSuccess");
				// This asynchronous assignment is the flag that buyProduct tests, so purchases are
				// refused until this callback has run.
				isBillingSupporte 		= true;
				
				String productType = IapEnum.ProductType.IN_APP.getType();
				// Only IN_APP purchases are queried. mQueryPurchaseListener is assigned further
				// down in init, but still before connect, so it is set by the time this callback
				// can fire.
				mPurchaseClient.queryPurchasesAsync( IAP_API_VERSION, productType, mQueryPurchaseListener );
			}
			
			@Override
            public void onError(IapResult result) {
			    NtModule.SendUnityErrorLog( "isBillingSupportedAsync onError, " + result.toString());
				isBillingSupporte 		= false;
			    // 결제 가능 유무를 확인 할 때 현재 로그인 정보가 없다고 판단되면 로그인 정보 요청 API인 launchLoginFlowAsync()를 호출합니다.
			    if( IapResult.RESULT_NEED_LOGIN == result ) {
			    	login(mLoginFlowListener);
			    }	
            }
			
			@Override
            public void onErrorRemoteException() {
				NtModule.SendUnityErrorLog("isBillingSupportedAsync onError, 无法连接ONE store服务");
				isBillingSupporte 		= false;
            }
			
			@Override
            public void onErrorSecurityException() {
				NtModule.SendUnityErrorLog( "isBillingSupportedAsync onError, 应用状态异常下请求支付");
				isBillingSupporte 		= false;
            }
			
			@Override
            public void onErrorNeedUpdateException() {
				NtModule.SendUnityErrorLog( "isBillingSupportedAsync onError, 需要更新ONE store客户端");
				isBillingSupporte 		= false;
				// 원스토어 서비스 최신 버전 업데이트 UI를 실행합니다.
				updateOrInstallOneStoreService();
            }
		};
		
		mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
            	// Product types are compared case-insensitively; IN_APP lists go on to
            	// onLoadPurchaseInApp, and an AUTO list is received but nothing is done with it.
            	if( IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase( productType )) {
            		
            		onLoadPurchaseInApp(purchaseDataList);
            		
            	} else if ( IapEnum.ProductType.AUTO.getType().equalsIgnoreCase( productType )) {
            	}
            }
            
            @Override
            public void onError(IapResult result) {
            	NtModule.SendUnityErrorLog("queryPurchasesAsync onError, " + result.toString());
            }
            
            @Override
            public void onErrorRemoteException() {
            	NtModule.SendUnityErrorLog("queryPurchasesAsync onError, 无法连接ONE store服务");
            }
            
            @Override
            public void onErrorSecurityException() {
            	NtModule.SendUnityErrorLog("queryPurchasesAsync onError, 应用状态异常下请求支付");
            }
            
            @Override
            public void onErrorNeedUpdateException() {
            	NtModule.SendUnityErrorLog("queryPurchasesAsync onError, 需要更新ONE store客户端 ");
				updateOrInstallOneStoreService();
            }
		};
		
		mConsumeListener = new PurchaseClient.ConsumeListener() {
			@Override
			public void onSuccess(PurchaseData purchaseData) {
				// Only a successful consume is logged; the plain, remote and security errors do
				// nothing at all.
				NtModule.SendUnityLog("消耗商品成功");
			}
			
			@Override
			public void onError(IapResult iapResult) {
			}

			@Override
			public void onErrorRemoteException() {
			}

			@Override
			public void onErrorSecurityException() {
			}

			@Override
			public void onErrorNeedUpdateException() {
				// 원스토어 서비스 최신 버전 업데이트 UI를 실행합니다.
				updateOrInstallOneStoreService();
			}
		};
		
		
		
		// Every outcome hides the progress dialog that buyProduct showed. Success goes on to build
		// a result, and each failure reports result -1 through NotifyPayCancel.
		mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {

			@Override
			public void onSuccess(PurchaseData purchaseData) {
				NtModule.SendUnityLog( "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
				
				//pruchase result
				ProgressDialogTool.hideProgress();
				askServerToVerify(purchaseData);
			}
			
			@Override
			public void onError( IapResult result ) {
				NtModule.SendUnityErrorLog("onError, " + result.toString());
				ProgressDialogTool.hideProgress();
				NotifyPayCancel();
			}
			
			@Override
			public void onErrorRemoteException() {
				NtModule.SendUnityErrorLog("onErrorRemoteException,  无法连接ONE store服务");
				ProgressDialogTool.hideProgress();
				NotifyPayCancel();
			}
			
			@Override
			public void onErrorSecurityException() {
				NtModule.SendUnityErrorLog("onErrorSecurityException,应用状态异常下请求支付");
				ProgressDialogTool.hideProgress();
				NotifyPayCancel();
			}
			
			@Override
			public void onErrorNeedUpdateException() {
				NtModule.SendUnityErrorLog("onErrorNeedUpdateException, 需要更新ONE store客户端 ");
				ProgressDialogTool.hideProgress();
				// The update case also sends Unity a readable error message before opening the
				// update UI and reporting the cancel.
				NtModule.SendBuyCallBack("error:원스토어 서비스앱의 업데이트가 필요합니다");
				updateOrInstallOneStoreService();
				NotifyPayCancel();
			}
		};
		
		// Connecting comes last so that every listener exists before the first callback can
		// arrive.
		mPurchaseClient.connect(mServiceConnectionListener);
    }
    
	
	public void Destory()
	{
        // Terminates the client but leaves the field set, so later calls still see a non-null
        // client.
        if( mPurchaseClient == null ) {
        	NtModule.SendUnityLog("PurchaseClient is not initialized");
            return;
        }		        
        // 처리를 완료하고 mPurchaseClient을 종료합니다.
        mPurchaseClient.terminate();
	}
    
    public void login(PurchaseClient.LoginFlowListener listener)
    {    	
    	// Always launches with mLoginFlowListener, whatever listener is passed in. The popup
    	// result comes back through onActivityResult under LOGIN_REQUEST_CODE.
    	mPurchaseClient.launchLoginFlowAsync( IAP_API_VERSION, UnityPlayer.currentActivity, LOGIN_REQUEST_CODE, mLoginFlowListener);
    }
    
	private boolean isBillingSupporte = false;
    

    /**
     * Returns the flag left by an earlier check, not the result of this call, which arrives later
     * in mBillingSupportedListener; right after init this returns false.
     */
    boolean checkBillingSupportedAndLoadPurchases() {
        if(mPurchaseClient == null) {
        	NtModule.SendUnityLog("checkBillingSupportedAndLoadPurchases PurchaseClient is not initialized");
            return false;
        }
        // 결제 가능 유무 체크가 성공 할 때까지는 결제 관련 상품 확인, 구매 요청 등을 처리하면 안됩니다.

		NtModule.SendUnityLog("checkBillingSupportedAndLoadPurchases()");
		
        mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
        return isBillingSupporte;
    }
    
    
    /**
     * The developer payload must be JSON holding "orderId" and "e". For a payload
     * {"orderId":"A1","e":"x"}, the listener gets orderId A1, result 0, an empty callbackUrl, and
     * the product id. It also gets receipt set to the store signature and transId set to the store
     * order id. An extraInfo string carries packageName, signatureData, purchaseId and extra x.
     */
    private void askServerToVerify(PurchaseData purchaseData)
    {
    	JSONObject extraInfoJson = null;
		JSONObject resultParameter = new JSONObject();    
		JSONObject joPayLoad = null;
        String orderId="";
		try {
			 // A payload that is not JSON leaves joPayLoad null, which sends control to the
			 // logging branch below and returns without calling the listener.
			 joPayLoad= new JSONObject(purchaseData.getDeveloperPayload());
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	try {
			if(joPayLoad!=null && joPayLoad.has("orderId"))
			{				
				orderId = joPayLoad.getString("orderId");
				extraInfoJson = new JSONObject();
				extraInfoJson.put("packageName", purchaseData.getPackageName());
				extraInfoJson.put("signatureData", purchaseData.getPurchaseData());
				extraInfoJson.put("purchaseId", purchaseData.getPurchaseId());
				// If "e" is missing, getString throws here. The catch below swallows it, and the
				// listener is still called with whatever fields were put so far.
				extraInfoJson.put("extra", joPayLoad.getString("e"));
				resultParameter.put("extraInfo", extraInfoJson.toString());
				resultParameter.put("productId", purchaseData.getProductId());
				resultParameter.put("orderId", orderId);
				resultParameter.put("receipt", purchaseData.getSignature());
				resultParameter.put("transId", purchaseData.getOrderId());
				resultParameter.put("callbackUrl", "");
				resultParameter.put("result", 0);
			}
			else
			{
				if(joPayLoad!=null)NtModule.SendUnityErrorLog("invalid joPayLoad" + joPayLoad.toString());
				else NtModule.SendUnityErrorLog("invalid joPayLoad is null");
				
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// Reached both on success and after a JSONException in the block above.
    	mPurchisedListener.OnPurchasedSuccess(resultParameter.toString(), orderId);
    }
    
    /**
     * Failure and cancel outcomes share the success callback, telling it apart only by result -1
     * and an empty order id.
     */
    private void NotifyPayCancel()
    {
    	JSONObject resultParameter = new JSONObject();
    	try {
			resultParameter.put("result", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPurchisedListener.OnPurchasedSuccess(resultParameter.toString(),"");
    }
    
    private void onLoadPurchaseInApp(List<PurchaseData> purchaseDataList)
    {
    	NtModule.SendUnityLog("onLoadPurchaseInApp() :: purchaseDataList - "+ purchaseDataList.toString());
    	// Owned purchases take the same path as new ones, so any purchase still owned is reported
    	// again after every successful billing check.
    	for(PurchaseData purchaseData : purchaseDataList)
    	{
			// 조회된 구매 내역을 각각 검증 요청으로 전달합니다.
            askServerToVerify(purchaseData);
		}
    }


	/**
	 * Purchases are always IN_APP. The payload given here is what askServerToVerify later parses,
	 * so it needs the orderId and e keys for a result to be reported.
	 */
	public void buyProduct(String gameUserId, String productId, String productName, String developerPayload) {		
		IapEnum.ProductType productType = IapEnum.ProductType.IN_APP;
			        	
        if( mPurchaseClient == null ) {
        	NtModule.SendUnityLog("PurchaseClient is not initialized");
            return;
        }
        		        
        // Refused until a billing check has succeeded; the caller gets only a log line and no
        // result.
        if(!isBillingSupporte) {
            // 결제 가능 유무를 먼저 확인 해야 합니다.(결제 가능 유무 확인 후 결제 가능 상태 일 때 결제 진행)
        	NtModule.SendUnityErrorLog("not isBillingSupporte");
        	return;
        }

		NtModule.SendUnityLog("buyProduct() - productId:" + productId +" productType: "+ productType.getType());
		
	    // 결제 진행 shim progress bar
		ProgressDialogTool.showProgress("waiting...");
		// A false return means the popup was not started, so no listener callback follows; this
		// case is only logged.
		if(!mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, UnityPlayer.currentActivity, PURCHASE_REQUEST_CODE, productId, productName, productType.getType(), developerPayload, gameUserId, false, mPurchaseFlowListener ))
        {
            // launchPurchaseFlowAsync() API가 호출되지 않은 경우 false를 리턴합니다.
        	NtModule.SendUnityErrorLog("launchPurchaseFlowAsync failed");
        }
	}

    private void updateOrInstallOneStoreService() {
    	// 원스토어 서비스 최신 버전 업데이트 UI를 실행합니다.
        PurchaseClient.launchUpdateOrInstallFlow( UnityPlayer.currentActivity );
    }
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			NtModule.SendUnityLog("onActivityResult resultCode "+ resultCode);

			// The client's handle methods pass the popup data on to the listener given when the
			// flow began. A non-OK result code is only logged, and request codes other than the
			// two below are ignored.
			switch( requestCode ) {
				case LOGIN_REQUEST_CODE:
					// 로그인 팝업을 통해 얻어온 정보를 처리합니다.(로그인 정보, 또는 로그인 실패 처리)
					// handleLoginData 리턴값을 반드시 확인해야 합니다.
					if( resultCode == Activity.RESULT_OK ) {
						if(!mPurchaseClient.handleLoginData(data)) {
							NtModule.SendUnityErrorLog("onActivityResult handleLoginData false ");
						}
					}
					else {
						NtModule.SendUnityErrorLog("onActivityResult user canceled");
					}
					break;
					
				case PURCHASE_REQUEST_CODE:
					// 결제 팝업을 통해 얻어온 정보를 처리합니다.(구매 데이터 조회, 결제 취소 등 처리)
					// handlePurchaseData 리턴값을 반드시 확인해야 합니다.
					if( resultCode == Activity.RESULT_OK ) {
						if (!mPurchaseClient.handlePurchaseData(data)) {
							NtModule.SendUnityErrorLog("onActivityResult handlePurchaseData false ");
						}
					}
					else{
						NtModule.SendUnityErrorLog("onActivityResult user canceled");
					}
				break;
			}
		}
}
