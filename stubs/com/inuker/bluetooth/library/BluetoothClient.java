/*
 * Serves the project's BluetoothKit calls from simulated.SimulatedLock instead of the radio. A
 * search reports the locks in range on a timer. Connect hands the lock a Link. Writes go straight
 * to the lock, and its replies come back through the Link as notifications on the main looper.
 */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import simulated.SimulatedLock;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only
 * the members the project calls. Instead of the radio it reaches the simulated locks of
 * simulated.SimulatedLock. As in the real library every callback comes on the main looper; scan
 * times are real time.
 */
public class BluetoothClient {
    private static final Timer TIMER = new Timer("BluetoothClient", true);

    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private SearchResponse searchResponse;
    private int searchId;

    /**
     * The context is ignored here, unlike the real client, which uses it to reach the system
     * Bluetooth service.
     */
    public BluetoothClient(Context context) {
    }

    /**
     * Each of the request's scan rounds reports every simulated lock in range at its start; after
     * duration × times the scan stops. A running scan is cancelled first.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        final int id;
        synchronized (this) {
            id = ++searchId;
            searchResponse = response;
        }
        post(response::onSearchStarted);
        for (int i = 0; i < request.getTimes(); i++) {
            later((long) i * request.getDuration(), () -> {
                for (SimulatedLock lock : SimulatedLock.inRange()) {
                    if (!isSearch(id)) {
                        return;
                    }
                    response.onDeviceFounded(new SearchResult(lock.getMac(), lock.getName()));
                }
            });
        }
        later((long) request.getTimes() * request.getDuration(), () -> {
            synchronized (BluetoothClient.this) {
                if (id != searchId || searchResponse == null) {
                    return;
                }
                searchResponse = null;
            }
            response.onSearchStopped();
        });
    }

    public void stopSearch() {
        final SearchResponse response;
        synchronized (this) {
            response = searchResponse;
            searchResponse = null;
            searchId++;
        }
        if (response != null) {
            post(response::onSearchCanceled);
        }
    }

    private synchronized boolean isSearch(int id) {
        return id == searchId && searchResponse != null;
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        SimulatedLock lock = SimulatedLock.get(mac);
        Link link = new Link(mac, lock);
        final boolean ok = lock != null && lock.connect(link);
        if (ok) {
            synchronized (this) {
                links.put(mac, link);
            }
        }
        post(() -> {
            if (ok) {
                status(mac, Constants.STATUS_CONNECTED);
            }
            // The profile handed over is always empty, unlike the real library, which gives the
            // services the device offered.
            response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED, ok ? new BleGattProfile() : null);
        });
    }

    public void requestMtu(String mac, final int mtu, final BleMtuResponse response) {
        final boolean ok = link(mac) != null;
        // The answer echoes the requested mtu and never asks the lock, unlike the real library,
        // which reports the size the device agreed to.
        post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED, ok ? mtu : null));
    }

    /**
     * Registers the path on which the lock's replies come back; fails when the lock refuses
     * notifications.
     */
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        Link link = link(mac);
        if (link != null) {
            link.service = service;
            link.character = character;
            link.notifyResponse = response;
        }
        final boolean ok = link != null && !link.lock.isNotifyRefused();
        post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        Link link = link(mac);
        final boolean ok = link != null;
        // Success is posted as soon as a link exists, before the lock gets the bytes, unlike the
        // real library, which answers only once the write has gone out.
        post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        if (ok) {
            link.lock.write(link, value);
        }
    }

    public void disconnect(String mac) {
        Link link;
        synchronized (this) {
            link = links.remove(mac);
        }
        if (link != null) {
            link.lock.disconnect(link);
            post(() -> status(mac, Constants.STATUS_DISCONNECTED));
        }
    }

    public synchronized void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Writes go to the simulated lock at once, so no request is ever left queued to clear.
     */
    public void clearRequest(String mac, int type) {
    }

    private synchronized Link link(String mac) {
        return links.get(mac);
    }

    private void status(String mac, int status) {
        List<BleConnectStatusListener> list;
        synchronized (this) {
            list = statusListeners.containsKey(mac) ? new ArrayList<>(statusListeners.get(mac)) : new ArrayList<BleConnectStatusListener>();
        }
        for (BleConnectStatusListener listener : list) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void later(long delayMs, final Runnable r) {
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                post(r);
            }
        }, delayMs);
    }

    /**
     * One connection to a simulated lock: the lock's reply chunks come back as notifications, and
     * a lock that leaves range drops the connection.
     */
    private class Link implements SimulatedLock.Link {
        final String mac;
        final SimulatedLock lock;
        volatile UUID service;
        volatile UUID character;
        volatile BleNotifyResponse notifyResponse;

        Link(String mac, SimulatedLock lock) {
            this.mac = mac;
            this.lock = lock;
        }

        @Override
        public void reply(final byte[] chunk) {
            post(() -> {
                BleNotifyResponse response = notifyResponse;
                if (response != null) {
                    response.onNotify(service, character, chunk);
                }
            });
        }

        @Override
        public void lost() {
            boolean dropped;
            synchronized (BluetoothClient.this) {
                dropped = links.get(mac) == this && links.remove(mac) != null;
            }
            if (dropped) {
                post(() -> status(mac, Constants.STATUS_DISCONNECTED));
            }
        }
    }
}
