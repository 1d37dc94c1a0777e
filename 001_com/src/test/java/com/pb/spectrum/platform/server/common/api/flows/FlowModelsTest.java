/*
 * Tests the flow model classes. DataflowModel and ProcessFlowModel built from identical values
 * must be equal with equal hash codes, and a differing version or name must break equality. A
 * ProcessFlowModel and a ProcessFlowVersionDefinition must each survive a JSON round trip
 * unchanged. The helpers dataflow and processFlow build fixed fixtures that differ only in their
 * one argument.
 */
package com.pb.spectrum.platform.server.common.api.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.api.dataflow.NotificationDefinition;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityInterfaceLocation;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowActivityDefinition;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.ChannelModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowTypeModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.NotificationModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.StageModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.ViewData;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ActivityModel;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.common.api.flows.processflow.TransitionModel;

import util.ObjectMapperFactory;

public class FlowModelsTest {

    /**
     * Every argument except versionName is fixed; the sets and lists hold default-constructed
     * members, so equality also rests on those members' own equals.
     */
    private static DataflowModel dataflow(String versionName) {
        return new DataflowModel("df1", "Dataflow", versionName, "first", "admin", new Date(1000), "Cleanse",
            DataflowTypeModel.Subflow, "admin", new Date(2000), "icon", "1", "vendor", "group", "label",
            new ViewData(), Collections.singletonMap("k", "v"), new HashSet<>(), new HashSet<>(Arrays.asList(new ChannelModel())),
            Collections.emptyList(), Collections.emptyList(), new HashSet<>(Arrays.asList(new StageModel())),
            new HashSet<>(), Arrays.asList(new NotificationModel()), Collections.emptyList(), null);
    }

    /**
     * Creates fresh ActivityModel objects on each call; the transition refers to the same start
     * and end objects that the activity list holds.
     */
    private static ProcessFlowModel processFlow(String name) {
        ActivityModel start = new ActivityModel();
        ActivityModel end = new ActivityModel();
        return new ProcessFlowModel("pf1", "ProcessFlow", "v1", "first", "admin", new Date(1000), name, "admin",
            new Date(3000), Collections.singletonMap("k", "v"), Arrays.asList(new NotificationModel()),
            Arrays.asList(start, end),
            Arrays.asList(new TransitionModel("t1", "T1", "SIMPLE", "go", null, start, end)));
    }

    @Test
    public void modelsBuiltFromTheSameValuesAreEqual() {
        // Each call builds new objects, so this checks value equality, not identity.
        assertEquals(dataflow("v1"), dataflow("v1"));
        assertEquals(dataflow("v1").hashCode(), dataflow("v1").hashCode());
        // The two models differ only in version name.
        assertNotEquals(dataflow("v1"), dataflow("v2"));

        assertEquals(processFlow("Load"), processFlow("Load"));
        assertEquals(processFlow("Load").hashCode(), processFlow("Load").hashCode());
        assertNotEquals(processFlow("Load"), processFlow("Unload"));
    }

    @Test
    public void aProcessFlowTravelsInJson() throws Exception {
        // A plain ObjectMapper is used rather than the factory one, so the model must serialise
        // with Jackson defaults.
        ObjectMapper mapper = new ObjectMapper();
        ProcessFlowModel flow = processFlow("Load");

        // Writes the flow and reads it back; equality after the round trip also covers the nested
        // activities and the transition.
        ProcessFlowModel read = mapper.readValue(mapper.writeValueAsString(flow), ProcessFlowModel.class);
        assertEquals(flow, read);
        assertEquals("v1", read.getVersionName());
        // Jackson's default writes dates as epoch milliseconds, so 1000 ms is expected to come
        // back as an equal Date.
        assertEquals(new Date(1000), read.getCreatedDate());
    }

    @Test
    public void aProcessFlowDefinitionTravelsInJson() throws Exception {
        // This test uses the factory's default mapper rather than a plain one.
        ObjectMapper mapper = ObjectMapperFactory.getDefaultObjectMapper();
        ProcessFlowActivityDefinition activity = new ProcessFlowActivityDefinition();
        activity.setActivityName("Cleanse");
        // Inputs is an array, so the round trip must rebuild an array of the same length.
        activity.setInputs(new ActivityInterfaceLocation[] {new ActivityInterfaceLocation()});
        ProcessFlowVersionDefinition flow = new ProcessFlowVersionDefinition();
        flow.setName("Load");
        flow.setLastModifiedDate(new Date(3000));
        flow.setNotifications(Arrays.asList(new NotificationDefinition()));
        flow.setActivities(Arrays.asList(activity));

        ProcessFlowVersionDefinition read =
            mapper.readValue(mapper.writeValueAsString(flow), ProcessFlowVersionDefinition.class);
        // Equality after reading covers the name, the date, the notifications and the activities.
        assertEquals(flow, read);
        assertEquals(1, read.getActivities().get(0).getInputs().length);
    }
}
