/*
 * Part of the stand-in for the app's own servers (see StandInServer): the taxi server's pushes. A
 * push is a JSON object (what PushService reads: "action", and "orderBean" or "posx"/"posy")
 * published to a user's topic "push/<userId>" on the MQTT broker that the system property
 * "synoria.push" names (tcp://host:port; the tests set it when they start their broker). Without
 * that property nothing is published.
 */
package com.synoria.standin;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

public final class PushPublisher {

    private PushPublisher() {
    }

    /** Tells the order's passenger and its driver (when it has one) of it under the action. */
    static void order(String action, JsonObject order) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("orderBean", order);
        publish(order.get("fromUserId").getAsLong(), message);
        if (order.get("toUserId").getAsLong() != 0) {
            publish(order.get("toUserId").getAsLong(), message);
        }
    }

    /** Publishes the message to the user's topic (QoS 1) and waits until the broker has it (or failed). */
    public static void publish(long userId, JsonObject message) {
        String broker = System.getProperty("synoria.push");
        if (broker == null) {
            return;
        }
        try {
            MqttClient client = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            client.publish("push/" + userId, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            System.err.println("push not published to " + broker + ": " + e);
        }
    }
}
