// Stand-in for JPush's JCommonService (cn.jpush.android, not served): the service the SDK keeps its
// push connection in; with no push connection here it is a plain service that nothing binds to.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
