package sdk.data.core.common.api.task.video;

import sdk.data.core.common.api.task.result.TaskResult;
import video.test.TestInstruction;
import video.test.TestType;

/**
 * A legacy task around a playback.
 */
public interface VideoTask {
    int getTimeRequired();

    TestType getType();

    void perform(TestInstruction instruction);

    TaskResult retrieveResult();
}
